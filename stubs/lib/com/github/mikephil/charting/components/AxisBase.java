// Stand-in for the chart library's AxisBase (MPAndroidChart 2.2.x shape; not served by any
// registry): the settings that the app sets on both XAxis and YAxis, read by LineChart.onDraw.
package com.github.mikephil.charting.components;

import android.graphics.Color;

public abstract class AxisBase {

    private int textColor = Color.BLACK;
    private float textSizeDp = 10f;
    private int axisLineColor = Color.GRAY;
    private float axisLineWidthDp = 1f;

    // LineChart draws what the app turns on, the x axis and the left y axis with their lines and
    // labels and the x grid lines, and none of what it turns off (the right y axis, the y grid
    // lines): these three switches change nothing.
    public void setEnabled(boolean enabled) {
    }

    public void setDrawLabels(boolean drawLabels) {
    }

    public void setDrawGridLines(boolean drawGridLines) {
    }

    public void setTextColor(int color) {
        this.textColor = color;
    }

    public int getTextColor() {
        return textColor;
    }

    /** Label text size in dp. */
    public void setTextSize(float sizeDp) {
        // No limits are applied here; the library keeps the label text size between 6 and 24 dp.
        this.textSizeDp = sizeDp;
    }

    public float getTextSize() {
        return textSizeDp;
    }

    public void setAxisLineColor(int color) {
        this.axisLineColor = color;
    }

    public int getAxisLineColor() {
        return axisLineColor;
    }

    /** Axis line width in dp. */
    public void setAxisLineWidth(float widthDp) {
        this.axisLineWidthDp = widthDp;
    }

    public float getAxisLineWidth() {
        return axisLineWidthDp;
    }
}
