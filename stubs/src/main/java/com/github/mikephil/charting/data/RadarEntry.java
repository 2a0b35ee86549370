// Stand-in for MPAndroidChart (not served by the registries reachable here); not the real library.
package com.github.mikephil.charting.data;

/** One radar point: its value and the object it stands for. Its place is its index in the set. */
public class RadarEntry extends Entry {
    public RadarEntry(float value, Object data) {
        super(0f, value, data);
    }
}
