/*
 * Stand-in for RRelativeLayout of the RWidgetHelper library (com.ruffian.library.widget), which no reachable
 * registry serves. The app uses it only as a plain RelativeLayout from its layouts, so this is a plain
 * RelativeLayout with the constructor layout inflation calls; the library's own attributes are not read.
 */
package com.ruffian.library.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class RRelativeLayout extends RelativeLayout {

    public RRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
