// Stand-in for MPAndroidChart (not served by the registries reachable here); not the real library.
package com.github.mikephil.charting.components;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.FSize;
import com.github.mikephil.charting.utils.MPPointF;

/** A marker drawn from a drawable, at a size and an offset from the highlighted point. */
public class MarkerImage implements IMarker {
    private final Drawable mDrawable;
    private FSize mSize = new FSize(0f, 0f);
    private final MPPointF mOffset = new MPPointF(0f, 0f);

    public MarkerImage(Context context, int drawableResourceId) {
        mDrawable = context.getResources().getDrawable(drawableResourceId, context.getTheme());
    }

    /** Size to draw the image at; 0 keeps the drawable's own size. */
    public void setSize(FSize size) {
        mSize = size == null ? new FSize(0f, 0f) : size;
    }

    /** Offset of the image from the highlighted point, in pixels. */
    public void setOffset(float offsetX, float offsetY) {
        mOffset.x = offsetX;
        mOffset.y = offsetY;
    }

    /** Sets the drawable's bounds for the size given. */
    @Override
    public void refreshContent(Entry e, Highlight highlight) {
        final int width = mSize.width > 0 ? (int) mSize.width : mDrawable.getIntrinsicWidth();
        final int height = mSize.height > 0 ? (int) mSize.height : mDrawable.getIntrinsicHeight();
        mDrawable.setBounds(0, 0, Math.max(0, width), Math.max(0, height));
    }
}
