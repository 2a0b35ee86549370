/*
 * Draws a circular progress indicator. setProgress clamps the value and requests a redraw. onDraw
 * then fits a square ring into the centre of the view and paints the full track circle, then the
 * progress arc, then the percentage label sized to the ring. The three paints and the oval are
 * created once and reused on every draw.
 */
package core.schoox.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A ring that fills clockwise from the top with the progress (0 to 100), with the percentage in
 * its middle.
 */
public class CircleProgress extends View {

    private int progress;
    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();

    public CircleProgress(Context context) {
        this(context, null);
    }

    public CircleProgress(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleProgress(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The stroke is 4dp converted to pixels with the screen density, for example 8px at
        // density 2. Both ring paints use it.
        float stroke = 4 * getResources().getDisplayMetrics().density;
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setStrokeWidth(stroke);
        trackPaint.setColor(Color.parseColor("#e0e0e0"));
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(stroke);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
        progressPaint.setColor(Color.parseColor("#76C930"));
        textPaint.setColor(Color.parseColor("#2e2e2e"));
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setProgress(int progress) {
        // Clamps to 0..100, so 150 is stored as 100 and -5 as 0; invalidate then schedules onDraw.
        this.progress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    public int getProgress() {
        return progress;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float stroke = trackPaint.getStrokeWidth();
        float size = Math.min(getWidth(), getHeight());
        // The oval is inset by half the stroke on each side, so the stroke, which is centred on
        // the oval's edge, stays inside the view. For example, a 200x100 view with an 8px stroke
        // gets size 100, left 54 and top 4, giving an oval of 54..146 by 4..96.
        float left = (getWidth() - size) / 2f + stroke / 2f;
        float top = (getHeight() - size) / 2f + stroke / 2f;
        oval.set(left, top, left + size - stroke, top + size - stroke);
        canvas.drawArc(oval, 0, 360, false, trackPaint);
        // Starts at -90 degrees, the top, and sweeps 3.6 degrees per percent; 25 gives a 90 degree
        // arc ending at the right.
        canvas.drawArc(oval, -90, 360f * progress / 100f, false, progressPaint);
        textPaint.setTextSize(size / 4f);
        // Moves the baseline down by half of descent plus ascent (ascent is negative), which
        // centres the text vertically.
        float y = getHeight() / 2f - (textPaint.descent() + textPaint.ascent()) / 2f;
        canvas.drawText(progress + "%", getWidth() / 2f, y, textPaint);
    }
}
