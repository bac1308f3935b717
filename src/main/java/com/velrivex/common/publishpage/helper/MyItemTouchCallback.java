/*
 * ItemTouchHelper callback that turns horizontal drags into ItemActionListener.onItemMove calls,
 * using the adapter positions of the dragged holder and the target. onSwiped forwards to
 * onItemDismiss. While an item is selected it is dimmed to 0.6 alpha, and a swipe fades it with
 * distance. clearView restores full opacity, rebinds the whole adapter and notifies an optional
 * ClearListener.
 */
package com.velrivex.common.publishpage.helper;

import android.graphics.Canvas;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.velrivex.common.publishpage.RecyclerAdapter;

public class MyItemTouchCallback extends ItemTouchHelper.Callback {
	private ItemActionListener actionListener;
	private ClearListener clearListener;

	public interface ClearListener{
		void onClear();
	}

	public interface ItemActionListener {
		void onItemMove(int from, int to);
		void onItemDismiss(int position);
	}

	public MyItemTouchCallback(ItemActionListener actionListener){
		this.actionListener = actionListener;
	}

	@Override
	public boolean isItemViewSwipeEnabled() {
		return true;
	}

	@Override
	public boolean isLongPressDragEnabled() {
		return false;
	}

	@Override
	public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
		// Only START and END drag directions are set, so reordering is horizontal.
		int dragFlags = ItemTouchHelper.START | ItemTouchHelper.END;
		return makeMovementFlags(dragFlags, 0);
	}

	@Override
	public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
		int from = viewHolder.getAdapterPosition();
		int to = target.getAdapterPosition();
		actionListener.onItemMove(from, to);
		// Returning true tells the helper the move was applied; the adapter has already sent its
		// own move notification.
		return true;
	}

	@Override
	public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
		// Dimming applies when a drag or swipe begins; clearView undoes it.
		if(actionState != ItemTouchHelper.ACTION_STATE_IDLE) {
			viewHolder.itemView.setAlpha(0.6f);
		}
		super.onSelectedChanged(viewHolder, actionState);
	}

	@Override
	public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
		super.clearView(recyclerView, viewHolder);
		viewHolder.itemView.setAlpha(1.0f);
		((RecyclerAdapter)actionListener).notifyDataSetChanged();
		if(clearListener != null){
			clearListener.onClear();
		}
	}

	@Override
	public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
		if(actionState == ItemTouchHelper.ACTION_STATE_SWIPE){
			float absX = Math.abs(dX);
			// Example: with a width of 200 and dX of -50, alpha is 0.75; it reaches 0 at ±200.
			float alpha = 1 - (absX / viewHolder.itemView.getWidth());
			viewHolder.itemView.setAlpha(alpha);
			viewHolder.itemView.setTranslationX(dX);
		}else {
			super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
		}
	}

	@Override
	public void onSwiped(RecyclerView.ViewHolder viewHolder, int i) {
		// The holder's adapter position is the index removed from the list.
		int position = viewHolder.getAdapterPosition();
		actionListener.onItemDismiss(position);
	}

}
