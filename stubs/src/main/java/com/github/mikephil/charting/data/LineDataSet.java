// Stand-in for MPAndroidChart (not served by the registries reachable here); not the real library.
package com.github.mikephil.charting.data;

import java.util.List;

/** Entries joined by a line, with circles on the points. */
public class LineDataSet extends LineRadarDataSet<Entry> {
    private int mCircleColor;
    private float mCircleRadius = 4f;
    private boolean mDrawCircles = true;
    private boolean mDrawCircleHole = true;

    public LineDataSet(List<Entry> entries, String label) {
        super(entries, label);
    }

    public void setCircleColor(int color) {
        mCircleColor = color;
    }

    /** Radius of the point circles in dp (at least 1). */
    public void setCircleRadius(float radius) {
        mCircleRadius = Math.max(1f, radius);
    }

    public void setDrawCircles(boolean enabled) {
        mDrawCircles = enabled;
    }

    public void setDrawCircleHole(boolean enabled) {
        mDrawCircleHole = enabled;
    }
}
