// Stand-in for the chart library's Description (MPAndroidChart), written from the app's calls.
package com.github.mikephil.charting.components;

public class Description {
    private boolean enabled = true;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
