// Stand-in for MPAndroidChart (not served by the registries reachable here); not the real library.
package com.github.mikephil.charting.interfaces.datasets;

/** A data set of a radar chart (implemented by RadarDataSet). */
public interface IRadarDataSet {
}
