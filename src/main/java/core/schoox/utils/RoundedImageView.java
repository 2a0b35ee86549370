/*
 * Clips the canvas to a circle before the image view draws, so whatever the drawable and scale
 * type produce is cut to that circle and the area outside is left undrawn.
 */
package core.schoox.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * An image view that shows its image in a circle (the largest one that fits the view).
 */
public class RoundedImageView extends AppCompatImageView {

    private final Path clipPath = new Path();

    public RoundedImageView(Context context) {
        super(context);
    }

    public RoundedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RoundedImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Half the shorter side, centred in the view: a 200x120 view gives radius 60 at (100, 60),
        // so the circle touches the top and bottom edges only.
        float radius = Math.min(getWidth(), getHeight()) / 2f;
        // The path object is reused on every draw; without the reset, circles from earlier sizes
        // would add up in it.
        clipPath.reset();
        clipPath.addCircle(getWidth() / 2f, getHeight() / 2f, radius, Path.Direction.CW);
        canvas.clipPath(clipPath);
        super.onDraw(canvas);
    }
}
