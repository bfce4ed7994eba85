/*
 * Stand-in for ValueFormatter of MPAndroidChart (com.github.mikephil.charting), which no reachable
 * registry serves. As in the library, axis labels come from getAxisLabel and the labels over the
 * points from getPointLabel; both fall back to getFormattedValue.
 */
package com.github.mikephil.charting.formatter;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.data.Entry;

public abstract class ValueFormatter {

    public String getFormattedValue(float value) {
        return String.valueOf(value);
    }

    public String getAxisLabel(float value, AxisBase axis) {
        return getFormattedValue(value);
    }

    public String getPointLabel(Entry entry) {
        return getFormattedValue(entry.getY());
    }
}
