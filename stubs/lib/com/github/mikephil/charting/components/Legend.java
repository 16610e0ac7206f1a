// Stand-in for the chart library's Legend (MPAndroidChart 2.2.x shape; not served by any
// registry): only the on/off switch the app sets. When on, LineChart draws a colour key for each
// data set that has a label.
package com.github.mikephil.charting.components;

public class Legend {

    private boolean enabled = true;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
