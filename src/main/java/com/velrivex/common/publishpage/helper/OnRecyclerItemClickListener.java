/*
 * Touch listener that passes every intercepted RecyclerView event to a gesture detector. Single
 * taps and long presses are mapped to the child view under the finger, and onItemClick or
 * onItemLongClick is called with that child's view holder. Both hooks are empty here and are meant
 * to be overridden. It never intercepts, so scrolling and child touch handling go on as normal.
 */
package com.velrivex.common.publishpage.helper;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.view.GestureDetectorCompat;
import androidx.recyclerview.widget.RecyclerView;

public class OnRecyclerItemClickListener implements RecyclerView.OnItemTouchListener{
	private GestureDetectorCompat gestureDetector;
	private RecyclerView recyclerView;

	public OnRecyclerItemClickListener(RecyclerView recyclerView){
		this.recyclerView = recyclerView;
		gestureDetector = new GestureDetectorCompat(recyclerView.getContext(), new GestureListener());
	}
	public void onItemClick(RecyclerView.ViewHolder holder){

	}

	public void onItemLongClick(RecyclerView.ViewHolder holder){

	}

	@Override
	public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
		gestureDetector.onTouchEvent(e);
		// Returning false leaves the gesture with the RecyclerView and its children while still
		// observing it.
		return false;
	}

	@Override
	public void onTouchEvent(RecyclerView rv, MotionEvent e) {
		gestureDetector.onTouchEvent(e);
	}

	@Override
	public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

	}

	private class GestureListener extends GestureDetector.SimpleOnGestureListener{
		@Override
		public void onLongPress(MotionEvent e) {
			View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
			// A press over empty space, with no child under it, is ignored.
			if(child != null){
				RecyclerView.ViewHolder vh = recyclerView.getChildViewHolder(child);
				onItemLongClick(vh);
			}
		}

		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
			if(child != null){
				RecyclerView.ViewHolder vh = recyclerView.getChildViewHolder(child);
				onItemClick(vh);
			}
			// Reports the tap as consumed to the detector, even when no child was hit.
			return true;
		}
	}
}
