// Stand-in for the chart library's XAxis (MPAndroidChart 2.2.x shape; not served by any registry):
// the x-axis settings the app sets (dashed grid, labels to skip), read by LineChart.onDraw, which
// draws the axis line and the x labels below the plot.
package com.github.mikephil.charting.components;

public class XAxis extends AxisBase {

    /** Where the x labels go; BOTTOM, the only place the app uses, is where LineChart draws them. */
    public enum XAxisPosition {
        /**
         * The library has other label positions and puts the labels on TOP by default, while this
         * stub always draws them below the plot.
         */
        BOTTOM
    }

    private int labelsToSkip;
    private float[] gridDash;
    private float gridDashPhase;

    /** LineChart always draws the x axis line, which the app turns on: this changes nothing. */
    public void setDrawAxisLine(boolean drawAxisLine) {
    }

    /** Dashed grid lines; the lengths are in dp. */
    public void enableGridDashedLine(float lineLength, float spaceLength, float phase) {
        gridDash = new float[]{lineLength, spaceLength};
        gridDashPhase = phase;
    }

    /** Dash and gap lengths in dp, or null for solid grid lines. */
    public float[] getGridDash() {
        return gridDash;
    }

    public float getGridDashPhase() {
        return gridDashPhase;
    }

    /** Number of labels left out between two drawn ones (0 draws every label). */
    public void setLabelsToSkip(int count) {
        labelsToSkip = Math.max(0, count);
    }

    public int getLabelsToSkip() {
        return labelsToSkip;
    }

    /** The labels go below the plot, the one position there is: this changes nothing. */
    public void setPosition(XAxisPosition position) {
    }
}
