// Stand-in for the chart library's ColorTemplate (MPAndroidChart), written from the app's calls.
package com.github.mikephil.charting.utils;

public class ColorTemplate {
    /** A few distinct colours for slices. */
    public static final int[] MATERIAL_COLORS = {
            0xFF26A69A, 0xFFFFB300, 0xFFE53935, 0xFF1E88E5
    };
}
