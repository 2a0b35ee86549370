// Stand-in for MPAndroidChart (not served by the registries reachable here); not the real library.
package com.github.mikephil.charting.components;

/** The horizontal axis: where it sits and how its labels are turned. */
public class XAxis extends AxisBase {
    private XAxisPosition mPosition = XAxisPosition.TOP;
    protected float mLabelRotationAngle;

    public enum XAxisPosition {
        TOP, BOTTOM, BOTH_SIDED, TOP_INSIDE, BOTTOM_INSIDE
    }

    public void setPosition(XAxisPosition position) {
        mPosition = position;
    }

    public XAxisPosition getPosition() {
        return mPosition;
    }

    public float getLabelRotationAngle() {
        return mLabelRotationAngle;
    }

    /** Angle in degrees by which the labels are turned. */
    public void setLabelRotationAngle(float angle) {
        mLabelRotationAngle = angle;
    }
}
