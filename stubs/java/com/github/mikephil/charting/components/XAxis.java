// Stand-in for MPAndroidChart's XAxis: keeps where the labels go (a renderer isn't rebuilt).
package com.github.mikephil.charting.components;

public class XAxis {
    public enum XAxisPosition { TOP, BOTTOM }

    private XAxisPosition position = XAxisPosition.TOP;

    public void setPosition(XAxisPosition position) {
        this.position = position;
    }

    public XAxisPosition getPosition() {
        return position;
    }
}
