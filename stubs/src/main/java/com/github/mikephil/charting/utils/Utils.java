// Stand-in for MPAndroidChart (not served by the registries reachable here); not the real library.
package com.github.mikephil.charting.utils;

/** Geometry helpers for chart drawing. */
public final class Utils {

    private Utils() {
    }

    /** Size of the box that holds a width x height rectangle turned by the given degrees. */
    public static FSize getSizeOfRotatedRectangleByDegrees(float rectangleWidth, float rectangleHeight, float degrees) {
        final double radians = Math.toRadians(degrees);
        final double cos = Math.abs(Math.cos(radians));
        final double sin = Math.abs(Math.sin(radians));
        return new FSize((float) (rectangleWidth * cos + rectangleHeight * sin),
                (float) (rectangleWidth * sin + rectangleHeight * cos));
    }
}
