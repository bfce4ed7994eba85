/*
 * Stand-in for YAxis of MPAndroidChart (com.github.mikephil.charting), which no reachable registry
 * serves. A chart has a left and a right one; the data sets are drawn against the left one.
 */
package com.github.mikephil.charting.components;

public class YAxis extends AxisBase {
}
