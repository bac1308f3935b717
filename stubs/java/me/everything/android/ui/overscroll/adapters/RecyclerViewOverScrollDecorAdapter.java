// Stand-in for the over-scroll library (me.everything overscroll-decor): own code written from the app's calls.
package me.everything.android.ui.overscroll.adapters;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Tells the decorator whether the list is at its start or end, where an over-scroll may begin.
 */
public class RecyclerViewOverScrollDecorAdapter
{
	private final RecyclerView recyclerView;

	public RecyclerViewOverScrollDecorAdapter(RecyclerView recyclerView)
	{
		this.recyclerView = recyclerView;
	}

	public View getView()
	{
		return recyclerView;
	}

	public boolean isInAbsoluteStart(boolean vertical)
	{
		return vertical ? !recyclerView.canScrollVertically(-1) : !recyclerView.canScrollHorizontally(-1);
	}

	public boolean isInAbsoluteEnd(boolean vertical)
	{
		return vertical ? !recyclerView.canScrollVertically(1) : !recyclerView.canScrollHorizontally(1);
	}
}
