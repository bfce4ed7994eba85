/*
 * Builds one TextView per item from item_profile_label and keeps the item in the view's tag. The
 * views run left to right and wrap to a new row when the next one would pass the inner width.
 * onMeasure and onLayout walk the rows the same way, one for the total height and one for
 * positions, so they must change together. Selection lives only in each view's selected state.
 */
package com.xm.sxbsmmj.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.xm.sxbsmmj.R;

import java.util.List;

/**
 * Labels laid out in rows that wrap. One label is selected at a time: tapping another moves the
 * selection to it, and tapping the selected one leaves it selected.
 */
public class LabelList extends ViewGroup {

    private OnLabelSelectChangeListener onLabelSelectChangeListener;
    /**
     * Gap between labels and between rows: 10dp, e.g. 20px at density 2, truncated to whole
     * pixels.
     */
    private int space;

    public LabelList(Context context, AttributeSet attrs) {
        super(context, attrs);
        space = (int) (10 * getResources().getDisplayMetrics().density);
    }

    /**
     * Replaces every label, so any selection is dropped without a listener call. The provider also
     * gets the inflated view, so it can style it as well as return its text.
     */
    public <T> void setLabels(List<T> labels, LabelTextProvider<T> provider) {
        removeAllViews();
        for (int i = 0; i < labels.size(); i++) {
            final int position = i;
            TextView label = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.item_profile_label, this, false);
            label.setTag(labels.get(i));
            label.setText(provider.getLabelText(label, i, labels.get(i)));
            // The index is captured at build time and matches the child index because setLabels
            // rebuilds the whole list.
            label.setOnClickListener(v -> select(position));
            addView(label);
        }
    }

    private void select(int position) {
        TextView label = (TextView) getChildAt(position);
        if (label.isSelected()) {
            return;
        }
        // Each selected label is cleared and reported with false before the new one is reported
        // with true. With label 0 selected, tapping label 2 calls (label 0, false, 0) and then
        // (label 2, true, 2).
        for (int i = 0; i < getChildCount(); i++) {
            TextView other = (TextView) getChildAt(i);
            if (other.isSelected()) {
                other.setSelected(false);
                if (onLabelSelectChangeListener != null) {
                    onLabelSelectChangeListener.onLabelSelectChange(other, other.getTag(), false, i);
                }
            }
        }
        label.setSelected(true);
        if (onLabelSelectChangeListener != null) {
            onLabelSelectChangeListener.onLabelSelectChange(label, label.getTag(), true, position);
        }
    }

    public void setOnLabelSelectChangeListener(OnLabelSelectChangeListener onLabelSelectChangeListener) {
        this.onLabelSelectChangeListener = onLabelSelectChangeListener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int maxWidth = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        int x = 0, y = 0, rowHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            // x > 0 keeps a row's first label on it even when wider than maxWidth. With maxWidth
            // 300, space 20 and widths of 120, x goes 140 then 280, and the third label (280 + 120
            // = 400) starts row two.
            if (x > 0 && x + child.getMeasuredWidth() > maxWidth) {
                x = 0;
                y += rowHeight + space;
                rowHeight = 0;
            }
            x += child.getMeasuredWidth() + space;
            rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
        }
        // Width is the spec's size whatever its mode; height is every row plus the gaps between
        // rows plus vertical padding.
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), y + rowHeight + getPaddingTop() + getPaddingBottom());
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int maxWidth = r - l - getPaddingLeft() - getPaddingRight();
        int x = 0, y = 0, rowHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (x > 0 && x + child.getMeasuredWidth() > maxWidth) {
                x = 0;
                y += rowHeight + space;
                rowHeight = 0;
            }
            child.layout(getPaddingLeft() + x, getPaddingTop() + y,
                    getPaddingLeft() + x + child.getMeasuredWidth(), getPaddingTop() + y + child.getMeasuredHeight());
            x += child.getMeasuredWidth() + space;
            rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
        }
    }

    public interface LabelTextProvider<T> {
        CharSequence getLabelText(TextView label, int position, T data);
    }

    public interface OnLabelSelectChangeListener {
        void onLabelSelectChange(TextView label, Object data, boolean isSelect, int position);
    }
}
