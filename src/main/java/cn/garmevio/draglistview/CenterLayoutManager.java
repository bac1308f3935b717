/*
 * Linear layout manager whose smooth scrolls end with the target item centred in the RecyclerView.
 */
package cn.garmevio.draglistview;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

public class CenterLayoutManager extends LinearLayoutManager
{

	public CenterLayoutManager(Context context)
	{
		super(context);
	}

	@Override
	public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position)
	{

		// Positions outside 0..itemCount-1 start no scroll.
		if(position < 0) return;
		if(position >= state.getItemCount()) return;

		super.smoothScrollToPosition(recyclerView, state, position);
		RecyclerView.SmoothScroller smoothScroller = new CenterScroller(recyclerView.getContext());
		smoothScroller.setTargetPosition(position);
		// startSmoothScroll replaces the scroller started by super with the centring one.
		startSmoothScroll(smoothScroller);
	}

	private static class CenterScroller extends LinearSmoothScroller
	{
		CenterScroller(Context context)
		{
			super(context);
		}

		@Override
		public int calculateDtToFit(int viewStart, int viewEnd, int boxStart, int boxEnd, int snapPreference)
		{
			// Box centre minus view centre: a box of 0..1000 and a view of 100..300 give 500 - 200
			// = 300. snapPreference is ignored.
			return (boxStart + (boxEnd - boxStart) / 2) - (viewStart + (viewEnd - viewStart) / 2);
		}
	}
}
