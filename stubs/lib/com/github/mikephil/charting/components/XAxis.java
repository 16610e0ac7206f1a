// Stand-in for the chart library's XAxis (MPAndroidChart 2.2.x shape; not served by any registry):
// the x-axis settings the app sets (axis line, dashed grid, labels to skip, position), read by
// LineChart.onDraw, which draws the x labels below the plot.
package com.github.mikephil.charting.components;

public class XAxis extends AxisBase {

    /** Where the x labels go; BOTTOM is the only place the app (and this stand-in) uses. */
    public enum XAxisPosition {
        BOTTOM
    }

    private int labelsToSkip;
    private float[] gridDash;
    private float gridDashPhase;
    // Stored only: BOTTOM, the one value there is, is where LineChart draws the labels.
    private XAxisPosition position = XAxisPosition.BOTTOM;

    public void setDrawAxisLine(boolean drawAxisLine) {
        this.drawAxisLine = drawAxisLine;
    }

    /** Dashed grid lines; the lengths are in dp. */
    public void enableGridDashedLine(float lineLength, float spaceLength, float phase) {
        gridDash = new float[]{lineLength, spaceLength};
        gridDashPhase = phase;
    }

    /** Dash and gap lengths in dp, or null for solid grid lines. */
    public float[] getGridDash() {
        return gridDash == null ? null : gridDash.clone();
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

    public void setPosition(XAxisPosition position) {
        this.position = position;
    }
}
