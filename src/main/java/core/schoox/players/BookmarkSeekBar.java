/*
 * Draws one copy of a single drawable over the seek bar for each bookmark, after the normal track
 * and thumb have been drawn. The setters replace the positions or the drawable and ask for a
 * redraw. onDraw places each position on the padded track at bookmark / max of its width, and
 * draws nothing extra while there is no drawable, no positive max or no bookmark.
 */
package core.schoox.players;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.core.content.ContextCompat;

/**
 * A seek bar that marks bookmarks on its track. Bookmarks are positions in the same unit as the
 * progress (seconds of the video), drawn centred on the track once the maximum is known.
 */
public class BookmarkSeekBar extends AppCompatSeekBar {

    private int[] bookmarks = new int[0];
    private Drawable bookmarksDrawable;

    public BookmarkSeekBar(Context context) {
        super(context);
    }

    public BookmarkSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BookmarkSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setBookmarks(int[] bookmarks) {
        // Null is stored as an empty array, so onDraw can read its length without a null check.
        this.bookmarks = bookmarks == null ? new int[0] : bookmarks;
        invalidate();
    }

    public void setBookmarksDrawable(int drawableRes) {
        this.bookmarksDrawable = ContextCompat.getDrawable(getContext(), drawableRes);
        invalidate();
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int max = getMax();
        if (bookmarksDrawable == null || max <= 0 || bookmarks.length == 0) {
            return;
        }
        int trackWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        // The marker height is the inner height between the top and bottom padding, capped by the
        // drawable's intrinsic height when it has one and otherwise by the full view height.
        int size = Math.min(getHeight() - getPaddingTop() - getPaddingBottom(), bookmarksDrawable.getIntrinsicHeight() > 0 ? bookmarksDrawable.getIntrinsicHeight() : getHeight());
        // A drawable with no intrinsic width gets a square marker, using size as its width.
        int halfWidth = (bookmarksDrawable.getIntrinsicWidth() > 0 ? bookmarksDrawable.getIntrinsicWidth() : size) / 2;
        // The marker is centred vertically in the whole view, not only in the padded area.
        int top = (getHeight() - size) / 2;
        for (int bookmark : bookmarks) {
            // Positions outside 0..max are skipped instead of being clamped to the ends.
            if (bookmark < 0 || bookmark > max) {
                continue;
            }
            // With trackWidth 1000, bookmark 30 and max 120, this gives 1000 * 30 / 120 = 250 px
            // from the left padding. The long product keeps large widths times large positions
            // from overflowing an int.
            int x = getPaddingLeft() + (int) ((long) trackWidth * bookmark / max);
            // The marker is centred on x, so a marker at 0 or at max reaches half its width into
            // the padding.
            bookmarksDrawable.setBounds(x - halfWidth, top, x + halfWidth, top + size);
            bookmarksDrawable.draw(canvas);
        }
    }
}
