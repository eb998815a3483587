// Stand-in for the chart library's PercentFormatter (MPAndroidChart), written from the app's calls.
package com.github.mikephil.charting.formatter;

import java.text.DecimalFormat;

public class PercentFormatter {
    private final DecimalFormat format = new DecimalFormat("###,###,##0.0");

    /** Formats a percentage value, e.g. 12.5 as "12.5 %". */
    public String getFormattedValue(float value) {
        return format.format(value) + " %";
    }
}
