/*
 * Clips the canvas to the view's full bounds with rounded corners before the image view draws. The
 * corner radius is fixed in dp and turned into pixels for the screen on each draw, so the image
 * shows only inside the rounded rectangle.
 */
package core.schoox.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * An image view whose image has corners rounded by 12dp.
 */
public class RoundedImageView12 extends AppCompatImageView {

    private final Path clipPath = new Path();
    private final RectF rect = new RectF();

    public RoundedImageView12(Context context) {
        super(context);
    }

    public RoundedImageView12(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RoundedImageView12(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // 12dp in pixels from the screen density, e.g. 12 x 2.0 = 24px on a density-2 screen;
        // computed on each draw, so it needs no stored state.
        float radius = 12 * getResources().getDisplayMetrics().density;
        rect.set(0, 0, getWidth(), getHeight());
        // The path object is reused across draws, so it must be cleared or rectangles of earlier
        // sizes would stay in it.
        clipPath.reset();
        clipPath.addRoundRect(rect, radius, radius, Path.Direction.CW);
        canvas.clipPath(clipPath);
        super.onDraw(canvas);
    }
}
