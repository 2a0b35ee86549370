// Stand-in for MPAndroidChart (not served by the registries reachable here); not the real library.
package com.github.mikephil.charting.renderer;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.utils.MPPointF;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.ViewPortHandler;

/** Draws the x axis of a chart: its line and a label at each whole x value. */
public class XAxisRenderer {
    protected final ViewPortHandler mViewPortHandler;
    protected final XAxis mXAxis;
    protected final Transformer mTrans;
    private final Paint mAxisLabelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mAxisLinePaint = new Paint();

    public XAxisRenderer(ViewPortHandler viewPortHandler, XAxis xAxis, Transformer trans) {
        mViewPortHandler = viewPortHandler;
        mXAxis = xAxis;
        mTrans = trans;
        mAxisLinePaint.setColor(Color.GRAY);
        mAxisLinePaint.setStrokeWidth(1f);
        mAxisLinePaint.setStyle(Paint.Style.STROKE);
    }

    public Paint getPaintAxisLabels() {
        return mAxisLabelPaint;
    }

    public Paint getPaintAxisLine() {
        return mAxisLinePaint;
    }

    /** Draws the axis line along the top and/or bottom of the content area, as the position says. */
    public void renderAxisLine(Canvas c) {
        if (!mXAxis.isDrawAxisLineEnabled() || !mXAxis.isEnabled()) {
            return;
        }
        final XAxis.XAxisPosition position = mXAxis.getPosition();
        if (position == XAxis.XAxisPosition.TOP || position == XAxis.XAxisPosition.TOP_INSIDE || position == XAxis.XAxisPosition.BOTH_SIDED) {
            c.drawLine(mViewPortHandler.contentLeft(), mViewPortHandler.contentTop(), mViewPortHandler.contentRight(), mViewPortHandler.contentTop(), mAxisLinePaint);
        }
        if (position == XAxis.XAxisPosition.BOTTOM || position == XAxis.XAxisPosition.BOTTOM_INSIDE || position == XAxis.XAxisPosition.BOTH_SIDED) {
            c.drawLine(mViewPortHandler.contentLeft(), mViewPortHandler.contentBottom(), mViewPortHandler.contentRight(), mViewPortHandler.contentBottom(), mAxisLinePaint);
        }
    }

    /** Draws one label per whole x value of the axis range, below or above the content area. */
    public void renderAxisLabels(Canvas c) {
        if (!mXAxis.isDrawLabelsEnabled() || !mXAxis.isEnabled()) {
            return;
        }
        mAxisLabelPaint.setColor(mXAxis.getTextColor());
        mAxisLabelPaint.setTextSize(mXAxis.getTextSize() * android.content.res.Resources.getSystem().getDisplayMetrics().density);
        final boolean bottom = mXAxis.getPosition() != XAxis.XAxisPosition.TOP && mXAxis.getPosition() != XAxis.XAxisPosition.TOP_INSIDE;
        final float y = bottom ? mViewPortHandler.contentBottom() : mViewPortHandler.contentTop();
        final MPPointF anchor = bottom ? new MPPointF(0.5f, 0f) : new MPPointF(0.5f, 1f);
        for (float value = (float) Math.ceil(mXAxis.getAxisMinimum()); value <= mXAxis.getAxisMaximum(); value += 1f) {
            final float[] position = {value, 0f};
            mTrans.pointValuesToPixel(position);
            drawLabel(c, mXAxis.getFormattedLabel(value), position[0], y, anchor, mXAxis.getLabelRotationAngle());
        }
    }

    /** Draws one label with its anchor point at (x, y), turned by the given degrees. */
    protected void drawLabel(Canvas c, String formattedLabel, float x, float y, MPPointF anchor, float angleDegrees) {
        final float width = mAxisLabelPaint.measureText(formattedLabel);
        final float height = mAxisLabelPaint.getTextSize();
        c.save();
        c.translate(x, y);
        c.rotate(angleDegrees);
        c.drawText(formattedLabel, -width * anchor.x, height * (1f - anchor.y), mAxisLabelPaint);
        c.restore();
    }
}
