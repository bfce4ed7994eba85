/*
 * Stand-in for Description of MPAndroidChart (com.github.mikephil.charting), which no reachable
 * registry serves. The app only switches it off, and the stand-in chart draws no description text.
 */
package com.github.mikephil.charting.components;

public class Description {
    private boolean enabled = true;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
