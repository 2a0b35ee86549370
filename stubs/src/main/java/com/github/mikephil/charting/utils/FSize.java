// Stand-in for MPAndroidChart (not served by the registries reachable here); not the real library.
package com.github.mikephil.charting.utils;

/** A width and a height in pixels. */
public class FSize {
    public float width;
    public float height;

    public FSize(float width, float height) {
        this.width = width;
        this.height = height;
    }

    /** Gives a size back once the caller is done with it; instances are not pooled here. */
    public static void recycle(FSize size) {
    }
}
