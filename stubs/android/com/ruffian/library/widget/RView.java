/*
 * Stand-in for RView of the RWidgetHelper library (com.ruffian.library.widget), which no reachable
 * registry serves. The app uses it only as a plain View from its layouts, so this is a plain
 * View with the constructor layout inflation calls; the library's own attributes are not read.
 */
package com.ruffian.library.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class RView extends View {

    public RView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
