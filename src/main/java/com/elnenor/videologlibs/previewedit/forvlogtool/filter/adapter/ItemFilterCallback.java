/*
 * Configures ItemTouchHelper so list items can be dragged in any direction but not swiped. It
 * forwards each drag step's source and target adapter positions to an OnItemMoveListener, which
 * must reorder its own data and notify its adapter.
 */
package com.elnenor.videologlibs.previewedit.forvlogtool.filter.adapter;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

public class ItemFilterCallback extends ItemTouchHelper.Callback {
    private OnItemMoveListener moveListener;

    public void setMoveListener(OnItemMoveListener moveListener){
        this.moveListener=moveListener;
    }

    @Override
    public int getMovementFlags(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
        // drag in all four directions, no swipe
        int dsf=ItemTouchHelper.LEFT|ItemTouchHelper.RIGHT|ItemTouchHelper.UP|ItemTouchHelper.DOWN;
        // Swipe flags are zero, so no swipe gesture starts and onSwiped is left empty.
        int move=0;
        return makeMovementFlags(dsf,move);
    }

    @Override
    public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, @NonNull RecyclerView.ViewHolder target) {
        if(moveListener!=null){
            moveListener.onItemMove(viewHolder.getAdapterPosition(), target.getAdapterPosition());
        }
        // Returning true tells ItemTouchHelper the move was accepted, even when no listener is set
        // to reorder the data.
        return true;
    }

    @Override
    public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {

    }

    public interface OnItemMoveListener {
        void onItemMove(int from,int to);
    }
}
