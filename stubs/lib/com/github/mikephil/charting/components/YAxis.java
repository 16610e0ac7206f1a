// Stand-in for the chart library's YAxis (MPAndroidChart 2.2.x shape; not served by any registry):
// the y-axis settings the app sets (label formatter, label count, minimum), read by
// LineChart.onDraw, which works out the label values from them and the data's maximum.
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.formatter.YAxisValueFormatter;

public class YAxis extends AxisBase {

    private YAxisValueFormatter valueFormatter;
    private int labelCount = 6;
    /**
     * Without a set minimum, the library's axis follows the data's minimum; this stub starts the
     * axis at 0 instead.
     */
    private float axisMinValue;

    public void setValueFormatter(YAxisValueFormatter formatter) {
        this.valueFormatter = formatter;
    }

    /** The formatter set by the app, or null for LineChart's plain number labels. */
    public YAxisValueFormatter getValueFormatter() {
        // The library's getter never gives null, since it builds a default formatter when none has
        // been set.
        return valueFormatter;
    }

    /**
     * At most count labels (2..25), their step rounded up to 1, 1.5, 2, 2.5, 3, 4, 5, 6 or 8 times
     * a power of ten. Forcing exactly count labels, which the app leaves off, is not drawn.
     */
    public void setLabelCount(int count, boolean force) {
        labelCount = Math.max(2, Math.min(25, count));
    }

    public int getLabelCount() {
        return labelCount;
    }

    /** Sets the axis minimum (and with it the lowest label); 0 until set. */
    public void setAxisMinValue(float min) {
        axisMinValue = min;
    }

    public float getAxisMinValue() {
        return axisMinValue;
    }

    /** The axis starts at its set minimum: this changes nothing. */
    public void setStartAtZero(boolean startAtZero) {
    }
}
