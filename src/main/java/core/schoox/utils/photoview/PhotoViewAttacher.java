/*
 * Zooms and pans an ImageView's drawable by setting its image matrix, which is built from two
 * parts: baseMatrix fits and centres the drawable in the padded view, and suppMatrix holds the
 * user's zoom and pan on top of it. Touches go to a ScaleGestureDetector and a GestureDetector,
 * whose callbacks change suppMatrix and then call checkAndDisplay, which clamps the image to the
 * view edges and applies base followed by supp. The zoom level is read from suppMatrix's x scale,
 * so 1 means fitted. After cleanup every method returns early, and update must be called when the
 * drawable changes, which also resets the zoom.
 */
package core.schoox.utils.photoview;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ImageView;

/**
 * Makes an image view zoomable: pinch to zoom (1x to 3x), drag to pan a zoomed image, double tap
 * to zoom in or back out. The image is first fitted and centred in the view. A single tap on the
 * image is reported with its position as fractions of the image's width and height.
 */
public class PhotoViewAttacher implements View.OnTouchListener, View.OnLayoutChangeListener {

    /**
     * Told of a single tap on the image; x and y are fractions (0 to 1) of the image's width and
     * height.
     */
    public interface OnPhotoTapListener {
        void onPhotoTap(View view, float x, float y);
    }

    /**
     * Zoom bounds relative to the fitted image; double tap steps from 1 to 1.75 to 3 and back to
     * 1.
     */
    private static final float MIN_SCALE = 1f;
    private static final float MID_SCALE = 1.75f;
    private static final float MAX_SCALE = 3f;

    private ImageView imageView;
    private final Matrix baseMatrix = new Matrix();
    private final Matrix suppMatrix = new Matrix();
    private final Matrix drawMatrix = new Matrix();
    /**
     * Reused by getDisplayRect, whose result is this same object, so a later call overwrites what
     * an earlier caller holds.
     */
    private final RectF displayRect = new RectF();
    /**
     * Scratch array reused by getScale so that reading the matrix allocates nothing.
     */
    private final float[] values = new float[9];
    private final ScaleGestureDetector scaleDetector;
    private final GestureDetector gestureDetector;
    private OnPhotoTapListener photoTapListener;

    public PhotoViewAttacher(ImageView imageView) {
        this.imageView = imageView;
        imageView.setScaleType(ImageView.ScaleType.MATRIX);
        imageView.setOnTouchListener(this);
        imageView.addOnLayoutChangeListener(this);
        scaleDetector = new ScaleGestureDetector(imageView.getContext(), new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float factor = detector.getScaleFactor();
                float scale = getScale();
                // Skips the step when already at 3x and zooming in, or at 1x and zooming out;
                // otherwise the new scale is clamped and only the remaining ratio is applied, e.g.
                // scale 2.8 with factor 1.2 gives 3.36, clamped to 3, so f = 3 / 2.8 ≈ 1.07.
                if ((scale < MAX_SCALE || factor < 1f) && (scale > MIN_SCALE || factor > 1f)) {
                    float target = Math.max(MIN_SCALE, Math.min(MAX_SCALE, scale * factor));
                    float f = target / scale;
                    // Scaling about the pinch focus keeps the point under the fingers in place.
                    suppMatrix.postScale(f, f, detector.getFocusX(), detector.getFocusY());
                    checkAndDisplay();
                }
                return true;
            }
        });
        gestureDetector = new GestureDetector(imageView.getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // While a pinch is in progress, scroll events are ignored so a two-finger move
                // does not also pan.
                if (scaleDetector.isInProgress()) {
                    return false;
                }
                // distanceX and distanceY are the previous position minus the current one, so
                // negating them moves the image with the finger; checkAndDisplay then pulls it
                // back if an edge would show.
                suppMatrix.postTranslate(-distanceX, -distanceY);
                checkAndDisplay();
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                float scale = getScale();
                // E.g. scale 1 goes to 1.75 (f = 1.75), 2 goes to 3 (f = 1.5), and 3 goes back to
                // 1 (f = 1/3), each time zooming about the tap point.
                float target = scale < MID_SCALE ? MID_SCALE : (scale < MAX_SCALE ? MAX_SCALE : MIN_SCALE);
                float f = target / scale;
                suppMatrix.postScale(f, f, e.getX(), e.getY());
                checkAndDisplay();
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                // getDisplayRect refreshes the shared displayRect, which the next lines read
                // directly. A tap at x 300 on an image drawn from 100 with width 800 reports 0.25;
                // taps outside the image report nothing and return false.
                if (photoTapListener != null && getDisplayRect() != null && displayRect.contains(e.getX(), e.getY())) {
                    float x = (e.getX() - displayRect.left) / displayRect.width();
                    float y = (e.getY() - displayRect.top) / displayRect.height();
                    photoTapListener.onPhotoTap(PhotoViewAttacher.this.imageView, x, y);
                    return true;
                }
                return false;
            }
        });
        update();
    }

    public void setOnPhotoTapListener(OnPhotoTapListener listener) {
        this.photoTapListener = listener;
    }

    /**
     * Fits the current image again, e.g. after a new image was set; the zoom is reset.
     */
    public void update() {
        if (imageView == null) {
            return;
        }
        // Set again here as well, since setImageMatrix only takes effect in MATRIX mode.
        imageView.setScaleType(ImageView.ScaleType.MATRIX);
        updateBaseMatrix();
        // Reset after the new fit so the image shows at 1x; checkAndDisplay then centres it.
        suppMatrix.reset();
        checkAndDisplay();
    }

    /**
     * Detaches from the image view.
     */
    public void cleanup() {
        if (imageView == null) {
            return;
        }
        imageView.setOnTouchListener(null);
        imageView.removeOnLayoutChangeListener(this);
        // Nulling the view is what turns the other methods into no-ops from now on.
        imageView = null;
    }

    private float getScale() {
        // Only the x scale is read; every scaling applied to suppMatrix is uniform, so it stands
        // for both axes.
        suppMatrix.getValues(values);
        return values[Matrix.MSCALE_X];
    }

    private void updateBaseMatrix() {
        baseMatrix.reset();
        Drawable d = imageView.getDrawable();
        int viewWidth = imageView.getWidth() - imageView.getPaddingLeft() - imageView.getPaddingRight();
        int viewHeight = imageView.getHeight() - imageView.getPaddingTop() - imageView.getPaddingBottom();
        // With no drawable, an empty intrinsic size or a view not yet laid out, baseMatrix stays
        // the identity; onLayoutChange rebuilds it once the view has a size.
        if (d == null || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0 || viewWidth <= 0 || viewHeight <= 0) {
            return;
        }
        RectF src = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        RectF dst = new RectF(0, 0, viewWidth, viewHeight);
        // Uniform fit, centred: a 2000x1000 image in a 1000x1000 area is scaled by 0.5 to 1000x500
        // and moved down by 250.
        baseMatrix.setRectToRect(src, dst, Matrix.ScaleToFit.CENTER);
    }

    private RectF getDisplayRect() {
        if (imageView == null) {
            return null;
        }
        Drawable d = imageView.getDrawable();
        if (d == null) {
            return null;
        }
        // Base first, then supp, the same order used when the matrix is applied to the view.
        drawMatrix.set(baseMatrix);
        drawMatrix.postConcat(suppMatrix);
        displayRect.set(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        drawMatrix.mapRect(displayRect);
        return displayRect;
    }

    /**
     * Keeps the image from leaving gaps at the edges: it is centred when smaller than the view
     * and held to the edges when larger.
     */
    private void checkAndDisplay() {
        if (imageView == null) {
            return;
        }
        RectF rect = getDisplayRect();
        if (rect != null) {
            int viewWidth = imageView.getWidth() - imageView.getPaddingLeft() - imageView.getPaddingRight();
            int viewHeight = imageView.getHeight() - imageView.getPaddingTop() - imageView.getPaddingBottom();
            float dx = 0, dy = 0;
            // Per axis, a side no larger than the view is centred, and a larger side is shifted
            // only if a gap shows at one edge. E.g. view height 1000 and image height 600 with top
            // 50 give dy = 200 - 50 = 150; a taller image with top 30 gives dy = -30.
            if (rect.height() <= viewHeight) {
                dy = (viewHeight - rect.height()) / 2 - rect.top;
            } else if (rect.top > 0) {
                dy = -rect.top;
            } else if (rect.bottom < viewHeight) {
                dy = viewHeight - rect.bottom;
            }
            if (rect.width() <= viewWidth) {
                dx = (viewWidth - rect.width()) / 2 - rect.left;
            } else if (rect.left > 0) {
                dx = -rect.left;
            } else if (rect.right < viewWidth) {
                dx = viewWidth - rect.right;
            }
            // The correction goes into suppMatrix, so later gestures start from the clamped
            // position.
            suppMatrix.postTranslate(dx, dy);
        }
        // Rebuilt after the translate, because the drawMatrix computed by getDisplayRect predates
        // it.
        drawMatrix.set(baseMatrix);
        drawMatrix.postConcat(suppMatrix);
        imageView.setImageMatrix(drawMatrix);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returning false when there is no drawable lets the touch go on to other handlers.
        if (imageView == null || imageView.getDrawable() == null) {
            return false;
        }
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        // A zoomed image keeps the gestures from the parent (e.g. a pager) so it can be panned.
        if (v.getParent() != null) {
            v.getParent().requestDisallowInterceptTouchEvent(getScale() > MIN_SCALE);
        }
        // Consuming every event keeps the rest of the gesture coming to the detectors.
        return true;
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // Only a change of bounds refits; suppMatrix is kept, so the zoom survives and is clamped
        // to the new size.
        if (left != oldLeft || top != oldTop || right != oldRight || bottom != oldBottom) {
            updateBaseMatrix();
            checkAndDisplay();
        }
    }
}
