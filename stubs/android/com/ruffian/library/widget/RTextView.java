/*
 * Stand-in for RTextView of the RWidgetHelper library (com.ruffian.library.widget), which no reachable
 * registry serves. The app uses it only as a plain TextView from its layouts, so this is a plain
 * TextView with the constructor layout inflation calls; the library's own attributes are not read.
 */
package com.ruffian.library.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class RTextView extends TextView {

    public RTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
