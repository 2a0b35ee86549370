/*
 * An ItemTouchHelper callback that allows only vertical drags started in code. It forwards each
 * move and the end of a drag to a DragActionCompletion.
 */
package core.schoox.course_card;

import android.graphics.Canvas;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

public class Callback_DragAndDrop extends ItemTouchHelper.Callback {

    private DragActionCompletion contract;

    public Callback_DragAndDrop(DragActionCompletion contract) {
        this.contract = contract;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        final int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
        // The swipe flags are 0, so rows only drag and onSwiped has no work to do.
        return makeMovementFlags(dragFlags, 0);
    }

    @Override
    public boolean isLongPressDragEnabled() {

        // Drags start only through startDrag, which the adapter calls from its drag handle.
        return false;
    }

    @Override
    public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
        if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE) {

            // During a swipe the row fades with distance: dX at half the width gives alpha 0.5.
            final float alpha = 1.0f - Math.abs(dX) / (float) recyclerView.getWidth();
            viewHolder.itemView.setAlpha(alpha);

        }
        super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder viewHolder1) {
        contract.onViewMoved(viewHolder.getAdapterPosition(), viewHolder1.getAdapterPosition());
        // Returning true tells the helper the swap was applied.
        return true;
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        super.onSelectedChanged(viewHolder, actionState);
        // The idle state arrives when the dragged row is released.
        if (actionState == ItemTouchHelper.ACTION_STATE_IDLE) {
            contract.onDragEnd();
        }
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int i) {

    }


    public interface DragActionCompletion {
        void onViewMoved(int oldPosition, int newPosition);

        void onDragEnd();
    }
}
