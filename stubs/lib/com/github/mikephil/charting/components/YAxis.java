// Stand-in for the chart library's YAxis (MPAndroidChart 2.2.x shape; not served by any registry):
// the y-axis settings the app sets (label formatter, label count, minimum), read by
// LineChart.onDraw, which works out the label values from them and the data's maximum.
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.formatter.YAxisValueFormatter;

public class YAxis extends AxisBase {

    private YAxisValueFormatter valueFormatter;
    private int labelCount = 6;
    private boolean forceLabels;
    private boolean customMin;
    private float axisMinValue;
    private boolean startAtZero = true;

    public void setValueFormatter(YAxisValueFormatter formatter) {
        this.valueFormatter = formatter;
    }

    /** The formatter set by the app, or null for LineChart's plain number labels. */
    public YAxisValueFormatter getValueFormatter() {
        return valueFormatter;
    }

    /**
     * At most count labels (2..25). With force the labels split the range into exactly count - 1
     * equal steps; without it the step is rounded up to 1, 1.5, 2, 2.5, 3, 4, 5, 6 or 8 times a
     * power of ten.
     */
    public void setLabelCount(int count, boolean force) {
        labelCount = Math.max(2, Math.min(25, count));
        forceLabels = force;
    }

    public int getLabelCount() {
        return labelCount;
    }

    public boolean isForceLabelsEnabled() {
        return forceLabels;
    }

    /** Fixes the axis minimum (and with it the lowest label). */
    public void setAxisMinValue(float min) {
        customMin = true;
        axisMinValue = min;
    }

    /** Without a fixed minimum, starts the axis at 0 unless the data go below it. */
    public void setStartAtZero(boolean startAtZero) {
        this.startAtZero = startAtZero;
    }

    /** The minimum for data whose lowest value is dataMin. */
    public float getAxisMinimum(float dataMin) {
        if (customMin) {
            return axisMinValue;
        }
        return startAtZero ? Math.min(0f, dataMin) : dataMin;
    }
}
