// Stand-in for MPAndroidChart (not served by the registries reachable here); not the real library.
// A plain view that holds the data and settings the app gives it; it draws no plot of its own
// beyond what its axis renderer draws.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.IMarker;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.ViewPortHandler;

/** Base of every chart view: data, description, legend, x axis, marker and highlighting. */
public abstract class Chart<T extends ChartData<?>> extends View {
    protected T mData;
    protected final ViewPortHandler mViewPortHandler = new ViewPortHandler();
    protected final XAxis mXAxis = new XAxis();
    private Description mDescription = new Description();
    private final Legend mLegend = new Legend();
    private IMarker mMarker;
    private OnChartValueSelectedListener mSelectionListener;
    private boolean mHighlightPerTap = true;
    private boolean mTouchEnabled = true;
    private float mExtraBottomOffset;
    private Highlight mHighlighted;

    public Chart(Context context) {
        super(context);
    }

    public Chart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Chart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /** Sets the data to show; a highlight of the old data is dropped. */
    public void setData(T data) {
        mData = data;
        mHighlighted = null;
        notifyDataSetChanged();
    }

    public T getData() {
        return mData;
    }

    /** Called after the data changed, to show it anew. */
    public void notifyDataSetChanged() {
        invalidate();
    }

    public Description getDescription() {
        return mDescription;
    }

    public void setDescription(Description description) {
        mDescription = description;
    }

    public Legend getLegend() {
        return mLegend;
    }

    public XAxis getXAxis() {
        return mXAxis;
    }

    public ViewPortHandler getViewPortHandler() {
        return mViewPortHandler;
    }

    public void setMarker(IMarker marker) {
        mMarker = marker;
    }

    public void setOnChartValueSelectedListener(OnChartValueSelectedListener listener) {
        mSelectionListener = listener;
    }

    public void setHighlightPerTapEnabled(boolean enabled) {
        mHighlightPerTap = enabled;
    }

    public void setTouchEnabled(boolean enabled) {
        mTouchEnabled = enabled;
    }

    /** Extra space below the content area, in dp. */
    public void setExtraBottomOffset(float offset) {
        mExtraBottomOffset = offset;
        updateContentArea(getWidth(), getHeight());
    }

    /**
     * Highlights the value at x in the data set with the given index and tells the listener: the
     * marker is refreshed with the entry found, or onNothingSelected is called when there is none.
     */
    public void highlightValue(float x, int dataSetIndex) {
        final Entry entry = mData == null ? null : mData.getEntryForHighlight(new Highlight(x, dataSetIndex));
        if (entry == null) {
            mHighlighted = null;
            if (mSelectionListener != null) {
                mSelectionListener.onNothingSelected();
            }
        } else {
            mHighlighted = new Highlight(x, dataSetIndex);
            if (mMarker != null) {
                mMarker.refreshContent(entry, mHighlighted);
            }
            if (mSelectionListener != null) {
                mSelectionListener.onValueSelected(entry, mHighlighted);
            }
        }
        invalidate();
    }

    /** Shows the data; the stand-in shows the end state at once instead of animating. */
    public void animateY(int durationMillis, Easing.EasingOption easing) {
        invalidate();
    }

    /** Shows the data; the stand-in shows the end state at once instead of animating. */
    public void animateXY(int durationMillisX, int durationMillisY, Easing.EasingOption easingX, Easing.EasingOption easingY) {
        invalidate();
    }

    /** Shows the data; the stand-in shows the end state at once instead of animating. */
    public void animateXY(int durationMillisX, int durationMillisY) {
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateContentArea(w, h);
    }

    private void updateContentArea(int width, int height) {
        final float density = getResources().getDisplayMetrics().density;
        final float offset = 15f * density;
        mViewPortHandler.setChartDimens(width, height, offset, offset, offset, offset + mExtraBottomOffset * density);
    }
}
