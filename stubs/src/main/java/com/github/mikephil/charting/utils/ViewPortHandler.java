// Stand-in for MPAndroidChart (not served by the registries reachable here); not the real library.
package com.github.mikephil.charting.utils;

import android.graphics.RectF;

/** The area of a chart view in which the data is drawn, inside its offsets. */
public class ViewPortHandler {
    private final RectF content = new RectF();

    /** Sets the content area from the view size and the offsets around it. */
    public void setChartDimens(float width, float height, float offsetLeft, float offsetTop, float offsetRight, float offsetBottom) {
        content.set(offsetLeft, offsetTop, Math.max(offsetLeft, width - offsetRight), Math.max(offsetTop, height - offsetBottom));
    }

    public float contentLeft() {
        return content.left;
    }

    public float contentRight() {
        return content.right;
    }

    public float contentTop() {
        return content.top;
    }

    public float contentBottom() {
        return content.bottom;
    }
}
