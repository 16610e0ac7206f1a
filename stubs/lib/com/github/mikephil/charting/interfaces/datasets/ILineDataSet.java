// Stand-in for the chart library's ILineDataSet (MPAndroidChart 2.2.x shape; not served by any
// registry): what LineChart.onDraw reads from a line data set.
package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.data.Entry;

public interface ILineDataSet {

    int getColor();

    /** Line width in dp. */
    float getLineWidth();

    int getEntryCount();

    Entry getEntryForIndex(int index);
}
