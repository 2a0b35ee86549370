// Stand-in for MPAndroidChart (not served by the registries reachable here); not the real library.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.IRadarDataSet;

import java.util.List;

/** The points of a radar chart; a highlight at x points to the entry at index x. */
public class RadarDataSet extends LineRadarDataSet<RadarEntry> implements IRadarDataSet {
    private boolean mDrawHighlightCircle;
    private int mHighlightCircleFillColor;

    public RadarDataSet(List<RadarEntry> entries, String label) {
        super(entries, label);
    }

    public void setDrawHighlightCircleEnabled(boolean enabled) {
        mDrawHighlightCircle = enabled;
    }

    public void setHighlightCircleFillColor(int color) {
        mHighlightCircleFillColor = color;
    }

    @Override
    protected RadarEntry getEntryForHighlightX(float x) {
        final int index = (int) x;
        return index >= 0 && index < mEntries.size() ? mEntries.get(index) : null;
    }
}
