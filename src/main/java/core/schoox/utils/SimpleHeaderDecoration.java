/*
 * Adds a header gap above the first RecyclerView item and a footer gap below the last one, leaving
 * every other item with zero offsets.
 */
package core.schoox.utils;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class SimpleHeaderDecoration extends RecyclerView.ItemDecoration {
	private final int headerHeight;
	private final int footerHeight;

	/**
	 * Both values are pixels and are used unchanged as offsets.
	 */
	public SimpleHeaderDecoration(int headerHeightPx, int footerHeightPx) {
		headerHeight = headerHeightPx;
		footerHeight = footerHeightPx;
	}

	@Override
	public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
		final int position = parent.getChildAdapterPosition(view);
		// A single-item list matches the first branch, so that branch also gives it the footer
		// gap.
		if (position == 0) {
			outRect.top = headerHeight;
			if (parent.getAdapter().getItemCount() == 1) {
				outRect.bottom = footerHeight;
			}
		} else if (position == parent.getAdapter().getItemCount() - 1) {
			// With 5 items, only position 4 reaches this branch and gets footerHeight below it.
			outRect.left = 0;
			outRect.right = 0;
			outRect.bottom = footerHeight;
		} else {
			outRect.set(0, 0, 0, 0);
		}
	}
}
