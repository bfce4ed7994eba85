/*
 * Stand-in for RImageView of the RWidgetHelper library (com.ruffian.library.widget), which no reachable
 * registry serves. The app uses it only as a plain ImageView from its layouts, so this is a plain
 * ImageView with the constructor layout inflation calls; the library's own attributes are not read.
 */
package com.ruffian.library.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class RImageView extends ImageView {

    public RImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
