/*
 * Turns the touch events a RecyclerView passes through before its children into item callbacks.
 * Each event first goes to the callback's onTouchIntercept hook. It is then hit-tested against the
 * child view under the pointer, and the gesture detector decides whether it counts as a click. The
 * listener returns false, so it never takes the gesture from the list.
 */
package cn.garmevio.video.helper;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class RecyclerOnItemClickListener implements RecyclerView.OnItemTouchListener {
	private boolean longPressEnabled;
	private GestureDetector gestureDetector;
	private ItemClickCallback itemClickCallback;

	@Override
	public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
		if (itemClickCallback != null) {
			itemClickCallback.onTouchIntercept(rv, e);
		}
		View childView = rv.findChildViewUnder(e.getX(), e.getY());
		// A click is reported only when the pointer is over a child and the detector returns true
		// for this event.
		if (childView != null && itemClickCallback != null && gestureDetector.onTouchEvent(e)) {
			itemClickCallback.onItemClick(childView, rv.getChildAdapterPosition(childView));
		}
		// This runs on every ACTION_UP while long-press mode is on, not after a timed hold.
		if (e.getAction() == MotionEvent.ACTION_UP && longPressEnabled) {
			itemClickCallback.onItemLongClick(childView, rv.getChildAdapterPosition(childView));
		}
		return false;
	}

	@Override
	public void onTouchEvent(RecyclerView rv, MotionEvent e) {
		if (itemClickCallback != null) {
			itemClickCallback.onTouchRelease(rv, e);
		}
	}

	@Override
	public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

	}

	/**
	 * The hooks are empty by default, so callers override only those they need.
	 */
	public static class ItemClickCallback {
		public void onItemClick(View childView, int position) {
		}

		public void onItemLongClick(View childView, int position) {
		}

		public void onTouchIntercept(RecyclerView rv, MotionEvent e) {
		}

		public void onTouchRelease(RecyclerView rv, MotionEvent e) {
		}
	}
}
