// Stand-in for MPAndroidChart (not served by the registries reachable here); not the real library.
package com.github.mikephil.charting.interfaces.datasets;

/** A data set of bars (implemented by BarDataSet). */
public interface IBarDataSet {
}
