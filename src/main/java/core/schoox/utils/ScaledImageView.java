/*
 * Overrides only measuring: when the drawable has a known intrinsic size, the view takes the width
 * offered by its parent and derives its height from the drawable's ratio. Otherwise the usual
 * image view measuring applies.
 */
package core.schoox.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * An image view that takes the width it is given and a height that keeps the image's aspect
 * ratio.
 */
public class ScaledImageView extends AppCompatImageView {

    public ScaledImageView(Context context) {
        super(context);
    }

    public ScaledImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScaledImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Drawable drawable = getDrawable();
        // Drawables such as plain colours report no intrinsic size (-1), and a width of 0 would be
        // a division by zero, so these use the default measuring.
        if (drawable == null || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // The float cast comes before the division, and the result is rounded up: a 300x200
        // drawable in a 100px width gives 66.67, so height 67; a 1000x750 drawable at 360px gives
        // 270.
        int height = (int) Math.ceil(width * (float) drawable.getIntrinsicHeight() / drawable.getIntrinsicWidth());
        setMeasuredDimension(width, height);
    }
}
