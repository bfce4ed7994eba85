/*
 * Tab item that inflates a two-line title layout, fills both lines from the constructor arguments
 * and centres the content horizontally; setTitleColor recolours both lines together.
 */
package com.xm.sxbsmmj.view;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.xm.sxbsmmj.R;

public class CustomTabView extends LinearLayout {

    private TextView title1, title2;

    public CustomTabView(Context context, String title1, String title2) {
        super(context);
        // Inflated without a parent and then attached with addView, so the row's layout params
        // come from this LinearLayout rather than from the layout file's root.
        View view = LayoutInflater.from(context).inflate(R.layout.item_tab_o2otime, null);
        this.title1 = view.findViewById(R.id.tv_title1);
        this.title2 = view.findViewById(R.id.tv_title2);
        this.title1.setText(title1);
        this.title2.setText(title2);
        addView(view);
        setOrientation(LinearLayout.HORIZONTAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
    }

    public void setTitleColor(int color) {
        title1.setTextColor(color);
        title2.setTextColor(color);
    }
}
