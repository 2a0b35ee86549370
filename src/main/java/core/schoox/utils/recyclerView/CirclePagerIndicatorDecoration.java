/*
 * Draws a row of dots centred along the bottom of a RecyclerView, one per adapter item, after the
 * items themselves are drawn. getItemOffsets gives every item a 16dp bottom inset, and onDrawOver
 * draws the dots in the middle of that strip. All sizes are dp values multiplied by the screen
 * density, which is read once in the constructor. The highlighted dot is the first fully visible
 * item, and only when the layout manager is a LinearLayoutManager.
 */
package core.schoox.utils.recyclerView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Dots under a horizontal, paging list: one per item, the current one highlighted.
 */
public class CirclePagerIndicatorDecoration extends RecyclerView.ItemDecoration {

    private final int colorActive = Color.parseColor("#014876");
    private final int colorInactive = Color.parseColor("#c4c4c4");
    private final float density;
    private final int indicatorHeight;
    private final float indicatorItemLength;
    private final float indicatorItemPadding;
    private final float radius;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CirclePagerIndicatorDecoration(Context context) {
        density = context.getResources().getDisplayMetrics().density;
        // Height of the strip reserved under each item; indicatorItemLength is the space given to
        // each dot, of which the circle uses 2 * radius.
        indicatorHeight = (int) (density * 16);
        indicatorItemLength = density * 8;
        indicatorItemPadding = density * 6;
        radius = density * 3;
        paint.setStyle(Paint.Style.FILL);
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDrawOver(c, parent, state);
        RecyclerView.Adapter<?> adapter = parent.getAdapter();
        if (adapter == null) {
            return;
        }
        int itemCount = adapter.getItemCount();
        // An empty or single-item list gets no dots, though the bottom inset is still reserved.
        if (itemCount <= 1) {
            return;
        }
        // E.g. density 2 and 3 items give 3 * 16 + 2 * 12 = 72 px, so in a 720 px wide list the
        // row starts at 324 and the dots are centred at 330, 358 and 386.
        float totalLength = indicatorItemLength * itemCount;
        float paddingBetweenItems = Math.max(0, itemCount - 1) * indicatorItemPadding;
        float indicatorTotalWidth = totalLength + paddingBetweenItems;
        float indicatorStartX = (parent.getWidth() - indicatorTotalWidth) / 2f;
        // Vertical centre of the reserved strip, 8dp above the bottom.
        float indicatorPosY = parent.getHeight() - indicatorHeight / 2f;

        int activePosition = RecyclerView.NO_POSITION;
        if (parent.getLayoutManager() instanceof LinearLayoutManager) {
            LinearLayoutManager layoutManager = (LinearLayoutManager) parent.getLayoutManager();
            // Falls back to the first partly visible item mid-swipe; with another layout manager,
            // or no visible item, activePosition stays NO_POSITION and no dot is highlighted.
            activePosition = layoutManager.findFirstCompletelyVisibleItemPosition();
            if (activePosition == RecyclerView.NO_POSITION) {
                activePosition = layoutManager.findFirstVisibleItemPosition();
            }
        }

        float itemWidth = indicatorItemLength + indicatorItemPadding;
        float start = indicatorStartX + radius;
        for (int i = 0; i < itemCount; i++) {
            paint.setColor(i == activePosition ? colorActive : colorInactive);
            c.drawCircle(start, indicatorPosY, radius, paint);
            start += itemWidth;
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        outRect.bottom = indicatorHeight;
    }
}
