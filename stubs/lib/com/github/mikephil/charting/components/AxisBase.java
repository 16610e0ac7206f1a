// Stand-in for the chart library's AxisBase (MPAndroidChart 2.2.x shape; not served by any
// registry): the settings that the app sets on both XAxis and YAxis, read by LineChart.onDraw.
package com.github.mikephil.charting.components;

import android.graphics.Color;

public abstract class AxisBase {

    private boolean enabled = true;
    private boolean drawLabels = true;
    private boolean drawGridLines = true;
    /** Only XAxis lets the app turn its axis line off. */
    boolean drawAxisLine = true;
    private int textColor = Color.BLACK;
    private float textSizeDp = 10f;
    private int axisLineColor = Color.GRAY;
    private float axisLineWidthDp = 1f;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setDrawLabels(boolean drawLabels) {
        this.drawLabels = drawLabels;
    }

    public boolean isDrawLabelsEnabled() {
        return drawLabels;
    }

    public void setDrawGridLines(boolean drawGridLines) {
        this.drawGridLines = drawGridLines;
    }

    public boolean isDrawGridLinesEnabled() {
        return drawGridLines;
    }

    public boolean isDrawAxisLineEnabled() {
        return drawAxisLine;
    }

    public void setTextColor(int color) {
        this.textColor = color;
    }

    public int getTextColor() {
        return textColor;
    }

    /** Label text size in dp. */
    public void setTextSize(float sizeDp) {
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
