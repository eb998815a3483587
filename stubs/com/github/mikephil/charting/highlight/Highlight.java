// Stand-in for the chart library's Highlight (MPAndroidChart): only the type the app passes (null) to PieChart.highlightValues.
package com.github.mikephil.charting.highlight;

public class Highlight {
}
