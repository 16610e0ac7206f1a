// Stand-in for the chart library's Entry (MPAndroidChart 2.2.x shape; not served by any registry):
// one y value at an x index (the index into LineData's x labels).
package com.github.mikephil.charting.data;

public class Entry {

    private final float val;
    private final int xIndex;

    public Entry(float val, int xIndex) {
        this.val = val;
        this.xIndex = xIndex;
    }

    public float getVal() {
        return val;
    }

    public int getXIndex() {
        return xIndex;
    }
}
