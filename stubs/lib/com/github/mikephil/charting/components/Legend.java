// Stand-in for the chart library's Legend (MPAndroidChart 2.2.x shape; not served by any
// registry): only the switch the app turns off. LineChart draws no legend.
package com.github.mikephil.charting.components;

public class Legend {

    public void setEnabled(boolean enabled) {
    }
}
