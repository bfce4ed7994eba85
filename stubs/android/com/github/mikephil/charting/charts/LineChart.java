/*
 * Stand-in for LineChart of MPAndroidChart (com.github.mikephil.charting), which no reachable
 * registry serves. A plain view, inflated from a layout, that draws each data set as a line with
 * circles and value labels over the left axis' range, the left/right Y axis labels, the X axis
 * labels from its formatter, grid lines as set, and a legend row of the data sets' labels.
 * It has no gestures, zoom or animation: animateX draws at once.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;

public class LineChart extends View {
    /**
     * Six Y labels are drawn at equal steps from the axis minimum to its maximum, using the raw
     * values. The library's Y axis instead picks rounded label steps.
     */
    private static final int Y_LABELS = 6;

    /**
     * The description is kept for its getter but never drawn here. The library's chart draws the
     * text of an enabled description in a corner.
     */
    private final Description description = new Description();
    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float dp;
    private LineData data;
    private boolean drawGridBackground = true;
    private boolean drawBorders;

    /**
     * Only the inflation constructor exists here. The library's LineChart can also be built from a
     * Context alone.
     */
    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        dp = context.getResources().getDisplayMetrics().density;
    }

    public Description getDescription() {
        return description;
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    /** The stand-in has no touch handling; the setting is accepted and has no effect. */
    public void setTouchEnabled(boolean enabled) {
    }

    /** The stand-in has no zoom; the setting is accepted and has no effect. */
    public void setPinchZoom(boolean enabled) {
    }

    public void setDrawGridBackground(boolean enabled) {
        drawGridBackground = enabled;
    }

    public void setDrawBorders(boolean enabled) {
        drawBorders = enabled;
    }

    public void setData(LineData data) {
        this.data = data;
    }

    /** No animation here: the chart is drawn at once. */
    public void animateX(int durationMillis) {
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        paint.setTextSize(10 * dp);
        paint.setStrokeWidth(dp);
        float textHeight = paint.getFontSpacing();
        if (data == null || data.getDataSets().isEmpty()) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(Color.rgb(247, 189, 51));
            paint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText("No chart data available.", getWidth() / 2f, getHeight() / 2f, paint);
            return;
        }

        // data ranges
        float xMin = Float.MAX_VALUE, xMax = -Float.MAX_VALUE, yMin = Float.MAX_VALUE, yMax = -Float.MAX_VALUE;
        for (LineDataSet set : data.getDataSets()) {
            for (Entry e : set.getEntries()) {
                xMin = Math.min(xMin, e.getX());
                xMax = Math.max(xMax, e.getX());
                yMin = Math.min(yMin, e.getY());
                yMax = Math.max(yMax, e.getY());
            }
        }
        if (xMin > xMax) {
            xMin = 0;
            xMax = 1;
            yMin = 0;
            yMax = 1;
        }
        if (xMax <= xMin) {
            xMax = xMin + 1;
        }
        float leftMin = axisLeft.getAxisMinimum(yMin), leftMax = axisLeft.getAxisMaximum(yMax);
        if (leftMax <= leftMin) {
            leftMax = leftMin + 1;
        }
        float rightMin = axisRight.getAxisMinimum(leftMin), rightMax = axisRight.getAxisMaximum(leftMax);
        if (rightMax <= rightMin) {
            rightMax = rightMin + 1;
        }

        // the area the lines are drawn in
        float gap = 4 * dp;
        float leftWidth = axisLeft.isEnabled() ? widestLabel(axisLeft, leftMin, leftMax) + gap : 0;
        float rightWidth = axisRight.isEnabled() ? widestLabel(axisRight, rightMin, rightMax) + gap : 0;
        boolean xBottom = xAxis.getPosition() == XAxis.XAxisPosition.BOTTOM;
        float xLabels = xAxis.isEnabled() ? textHeight + gap : 0;
        float legend = textHeight + gap;
        float left = getPaddingLeft() + gap + leftWidth;
        float right = getWidth() - getPaddingRight() - gap - rightWidth;
        float top = getPaddingTop() + textHeight + (xBottom ? 0 : xLabels);
        float bottom = getHeight() - getPaddingBottom() - legend - (xBottom ? xLabels : 0);
        if (right <= left || bottom <= top) {
            return;
        }

        if (drawGridBackground) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(Color.rgb(240, 240, 240));
            canvas.drawRect(left, top, right, bottom, paint);
        }

        // Y axes: labels and horizontal grid lines
        drawYAxis(canvas, axisLeft, leftMin, leftMax, left, top, bottom, right, left - gap, Paint.Align.RIGHT);
        drawYAxis(canvas, axisRight, rightMin, rightMax, left, top, bottom, right, right + gap, Paint.Align.LEFT);

        // X axis: a label and an optional grid line per step of the granularity
        if (xAxis.isEnabled()) {
            float step = Math.max(xAxis.getGranularity(), 1e-3f);
            paint.setTextAlign(Paint.Align.CENTER);
            float widest = 0;
            for (float x = (float) Math.ceil(xMin / step) * step; x <= xMax; x += step) {
                widest = Math.max(widest, paint.measureText(xAxis.getLabel(x)));
            }
            int count = (int) ((xMax - xMin) / step) + 1;
            float room = (right - left) / Math.max(widest + gap, 1);
            if (count > room) {
                step *= (float) Math.ceil(count / Math.max(room, 1));
            }
            float labelY = xBottom ? bottom + gap + textHeight - paint.descent() : top - gap - paint.descent();
            for (float x = (float) Math.ceil(xMin / step) * step; x <= xMax + 1e-3f; x += step) {
                float px = left + (x - xMin) / (xMax - xMin) * (right - left);
                if (xAxis.isDrawGridLinesEnabled()) {
                    paint.setColor(Color.LTGRAY);
                    canvas.drawLine(px, top, px, bottom, paint);
                }
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(xAxis.getTextColor());
                canvas.drawText(xAxis.getLabel(x), px, labelY, paint);
            }
            paint.setColor(Color.GRAY);
            float axisY = xBottom ? bottom : top;
            canvas.drawLine(left, axisY, right, axisY, paint);
        }

        // the data sets, against the left axis
        for (LineDataSet set : data.getDataSets()) {
            // Every data set is plotted against the left axis range here. The library plots each
            // set against the axis its axis dependency names, which can be the right axis.
            Path path = new Path();
            boolean first = true;
            for (Entry e : set.getEntries()) {
                float px = left + (e.getX() - xMin) / (xMax - xMin) * (right - left);
                float py = bottom - (e.getY() - leftMin) / (leftMax - leftMin) * (bottom - top);
                if (first) {
                    path.moveTo(px, py);
                    first = false;
                } else {
                    path.lineTo(px, py);
                }
            }
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(2 * dp);
            paint.setColor(set.getColor());
            canvas.drawPath(path, paint);
            paint.setStrokeWidth(dp);
            paint.setStyle(Paint.Style.FILL);
            paint.setTextAlign(Paint.Align.CENTER);
            for (Entry e : set.getEntries()) {
                float px = left + (e.getX() - xMin) / (xMax - xMin) * (right - left);
                float py = bottom - (e.getY() - leftMin) / (leftMax - leftMin) * (bottom - top);
                paint.setColor(set.getCircleColor());
                canvas.drawCircle(px, py, 3 * dp, paint);
                paint.setColor(set.getValueTextColor());
                canvas.drawText(set.getValueFormatter().getPointLabel(e), px, py - gap, paint);
            }
        }

        if (drawBorders) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(Color.BLACK);
            canvas.drawRect(left, top, right, bottom, paint);
        }

        // legend: a colour square and the label of each data set
        paint.setStyle(Paint.Style.FILL);
        paint.setTextAlign(Paint.Align.LEFT);
        float lx = left;
        float ly = getHeight() - getPaddingBottom() - paint.descent();
        for (LineDataSet set : data.getDataSets()) {
            paint.setColor(set.getColor());
            canvas.drawRect(lx, ly - textHeight / 2, lx + textHeight / 2, ly, paint);
            lx += textHeight / 2 + gap;
            paint.setColor(Color.DKGRAY);
            String label = set.getLabel() != null ? set.getLabel() : "";
            canvas.drawText(label, lx, ly, paint);
            lx += paint.measureText(label) + 3 * gap;
        }
    }

    private float widestLabel(AxisBase axis, float min, float max) {
        float widest = 0;
        for (int i = 0; i < Y_LABELS; i++) {
            widest = Math.max(widest, paint.measureText(axis.getLabel(min + i * (max - min) / (Y_LABELS - 1))));
        }
        return widest;
    }

    private void drawYAxis(Canvas canvas, YAxis axis, float min, float max, float left, float top, float bottom,
                           float right, float labelX, Paint.Align align) {
        if (!axis.isEnabled()) {
            return;
        }
        paint.setTextAlign(align);
        for (int i = 0; i < Y_LABELS; i++) {
            float value = min + i * (max - min) / (Y_LABELS - 1);
            float py = bottom - i * (bottom - top) / (Y_LABELS - 1);
            if (axis.isDrawGridLinesEnabled()) {
                paint.setColor(Color.LTGRAY);
                canvas.drawLine(left, py, right, py, paint);
            }
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(axis.getTextColor());
            canvas.drawText(axis.getLabel(value), labelX, py + paint.getTextSize() / 3, paint);
        }
        paint.setColor(Color.GRAY);
        float axisX = align == Paint.Align.RIGHT ? left : right;
        canvas.drawLine(axisX, top, axisX, bottom, paint);
    }
}
