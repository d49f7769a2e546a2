/*
 * Mutable holder for one int state code; the constructor accepts any value without checking it
 * against the four constants.
 */
package ir.telvobex.components.network;

public class State {
    public static final int NOT_YET = 0;
    public static final int FAILED = 1;
    public static final int IS_RUNNING = 2;
    public static final int DONE = 3;
    public int state;

    public State(int state) {
        this.state = state;
    }
}
