/*
 * An image view that clips its drawing to a rounded rectangle the size of the view, using a corner
 * radius shared by every instance.
 */
package core.schoox.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class CircleImageView extends AppCompatImageView {

	/**
	 * Used for both corner axes, in canvas units, and static, so a change affects all instances on
	 * their next draw.
	 */
	public static float radius = 8.0F;

	Path clipPath = new Path();
	RectF rect = null;

	public CircleImageView(Context context) {
		super(context);
	}

	public CircleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CircleImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	@Override
	protected void onDraw(Canvas canvas) {

		// Rebuilt from the current size on each draw, so the clip follows resizing.
		rect = new RectF(0, 0, this.getWidth(), this.getHeight());
		clipPath.addRoundRect(rect, radius, radius, Path.Direction.CW);

		canvas.clipPath(clipPath);
		super.onDraw(canvas);
	}

}
