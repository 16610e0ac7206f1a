// Stand-in for the chart library's LineDataSet (MPAndroidChart 2.2.x shape; not served by any
// registry): a list of entries with the line style the app sets (colour, width), drawn by
// LineChart.onDraw as a line with a circle at each entry.
package com.github.mikephil.charting.data;

import android.graphics.Color;

import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.ArrayList;
import java.util.List;

public class LineDataSet implements ILineDataSet {

    private final List<Entry> yVals;
    private int color = Color.rgb(140, 234, 255);
    private float lineWidthDp = 1f;

    /** The label would name the set in the legend, which LineChart does not draw. */
    public LineDataSet(List<Entry> yVals, String label) {
        this.yVals = yVals != null ? yVals : new ArrayList<Entry>();
    }

    public void setColor(int color) {
        this.color = color;
    }

    @Override
    public int getColor() {
        return color;
    }

    /** Line width in dp. */
    public void setLineWidth(float widthDp) {
        // No limits are applied here; the library keeps the line width between 0.2 and 10 dp.
        this.lineWidthDp = widthDp;
    }

    @Override
    public float getLineWidth() {
        return lineWidthDp;
    }

    /** LineChart always draws the circles, which the app turns on: this changes nothing. */
    public void setDrawCircles(boolean drawCircles) {
    }

    /** LineChart draws no value texts, which the app turns off: this changes nothing. */
    public void setDrawValues(boolean drawValues) {
    }

    @Override
    public int getEntryCount() {
        return yVals.size();
    }

    @Override
    public Entry getEntryForIndex(int index) {
        return yVals.get(index);
    }
}
