/*
 * Drag-only touch callback for a RecyclerView that reports each step of a drag to one listener as
 * a from and a to adapter position.
 */
package com.elnenor.videologlibs.previewedit.adapter;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

public class ItemDragCallback extends ItemTouchHelper.Callback {
    public interface OnItemMoveListener {
        void onItemMove(int from, int to);
    }

    private OnItemMoveListener listener;
    public void setListener(OnItemMoveListener listener) {
        this.listener = listener;
    }

    @Override
    public int getMovementFlags(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
        int drag = ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
        // Dragging is allowed in all four directions; the swipe flags are 0, so swiping never
        // starts and onSwiped stays empty.
        return makeMovementFlags(drag, 0);
    }

    @Override
    public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder source, @NonNull RecyclerView.ViewHolder target) {
        if (listener != null) {
            listener.onItemMove(source.getAdapterPosition(), target.getAdapterPosition());
        }
        // Returns true even when no listener is set, so ItemTouchHelper treats the move as done;
        // the listener has to reorder the data and notify the adapter.
        return true;
    }

    @Override
    public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {

    }
}
