// Stand-in for MPAndroidChart (not served by the registries reachable here); not the real library.
package com.github.mikephil.charting.components;

/** A vertical axis, on the left or the right side of the chart. */
public class YAxis extends AxisBase {
    private final AxisDependency mAxisDependency;

    /** The side a vertical axis belongs to. */
    public enum AxisDependency {
        LEFT, RIGHT
    }

    public YAxis(AxisDependency position) {
        mAxisDependency = position;
    }
}
