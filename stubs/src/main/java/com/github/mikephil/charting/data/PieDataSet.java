// Stand-in for MPAndroidChart (not served by the registries reachable here); not the real library.
package com.github.mikephil.charting.data;

import java.util.List;

/** The slices of a pie; a highlight at x points to the slice at index x. */
public class PieDataSet extends DataSet<PieEntry> {
    private float mSliceSpace;
    private float mSelectionShift = 18f;

    public PieDataSet(List<PieEntry> entries, String label) {
        super(entries, label);
    }

    /** Gap between slices in dp, kept between 0 and 20. */
    public void setSliceSpace(float space) {
        mSliceSpace = Math.max(0f, Math.min(20f, space));
    }

    /** How far a highlighted slice moves out, in dp. */
    public void setSelectionShift(float shift) {
        mSelectionShift = shift;
    }

    @Override
    protected PieEntry getEntryForHighlightX(float x) {
        final int index = (int) x;
        return index >= 0 && index < mEntries.size() ? mEntries.get(index) : null;
    }
}
