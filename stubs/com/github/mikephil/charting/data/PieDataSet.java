// Stand-in for the chart library's PieDataSet (MPAndroidChart), written from the app's calls.
package com.github.mikephil.charting.data;

import android.graphics.Color;

import com.github.mikephil.charting.utils.MPPointF;

import java.util.ArrayList;
import java.util.List;

public class PieDataSet {
    private final List<PieEntry> entries;
    private final String label;
    private int[] colors = {Color.rgb(140, 234, 255)};
    private boolean drawIcons = true;
    private float sliceSpace;
    private float selectionShift = 18f;
    private MPPointF iconsOffset = new MPPointF(0f, 0f);

    public PieDataSet(List<PieEntry> entries, String label) {
        this.entries = entries == null ? new ArrayList<PieEntry>() : entries;
        this.label = label;
    }

    public int getEntryCount() {
        return entries.size();
    }

    public PieEntry getEntryForIndex(int index) {
        return entries.get(index);
    }

    public void setColors(int... colors) {
        this.colors = colors;
    }

    /** The colour for the given slice, cycling through the set's colours. */
    public int getColor(int index) {
        return colors[index % colors.length];
    }

    public void setDrawIcons(boolean enabled) {
        drawIcons = enabled;
    }

    public boolean isDrawIconsEnabled() {
        return drawIcons;
    }

    /**
     * Stored as given, like the selection shift; the library clamps slice space to 0 to 20 dp and
     * converts both values to pixels.
     */
    public void setSliceSpace(float spaceDp) {
        sliceSpace = spaceDp;
    }

    public float getSliceSpace() {
        return sliceSpace;
    }

    public void setSelectionShift(float shift) {
        selectionShift = shift;
    }

    public void setIconsOffset(MPPointF offset) {
        iconsOffset = offset;
    }

    public MPPointF getIconsOffset() {
        return iconsOffset;
    }
}
