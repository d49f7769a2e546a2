// Stand-in for the outside gauge library (com.dravitor.gruzer.gaugelibrary), not served in the form the app calls; kept to the members the app calls.
package com.dravitor.gruzer.gaugelibrary;

import android.graphics.Color;

public class Range {
    private int color = Color.GRAY;
    private double from;
    private double to;

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public double getFrom() {
        return from;
    }

    public void setFrom(double from) {
        this.from = from;
    }

    public double getTo() {
        return to;
    }

    public void setTo(double to) {
        this.to = to;
    }
}
