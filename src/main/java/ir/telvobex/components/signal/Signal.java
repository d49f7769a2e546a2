package ir.telvobex.components.signal;

/**
 * A message handed to every SignalReceiver. The type says what happened; the tag, when given,
 * says whom it concerns.
 */
public class Signal {
    private final String tag;
    private final int type;

    public Signal(int type) {
        this(null, type);
    }

    public Signal(String tag, int type) {
        this.tag = tag;
        this.type = type;
    }

    public String getTag() {
        return tag;
    }

    public int getType() {
        return type;
    }
}
