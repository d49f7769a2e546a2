package ir.telvobex.afraiot.model;

import java.io.Serializable;

/**
 * One relay of a device; the index is its place in the device's relay array.
 */
public class Relay implements Serializable {
    private final int index;
    private String name;
    private boolean on;

    public Relay(int index, String name) {
        this.index = index;
        this.name = name;
    }

    public int getIndex() {
        return index;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isOn() {
        return on;
    }

    public void setOn(boolean on) {
        this.on = on;
    }
}
