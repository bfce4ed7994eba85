/*
 * Stand-in for XAxis of MPAndroidChart (com.github.mikephil.charting), which no reachable registry
 * serves. The labels are drawn below or above the chart area as the position says.
 */
package com.github.mikephil.charting.components;

public class XAxis extends AxisBase {
    XAxisPosition position = XAxisPosition.TOP;

    public void setPosition(XAxisPosition position) {
        this.position = position;
    }

    public XAxisPosition getPosition() {
        return position;
    }

    public enum XAxisPosition {
        TOP, BOTTOM
    }
}
