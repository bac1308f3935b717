// Stand-in for the over-scroll library (me.everything overscroll-decor): own code written from the app's calls.
package me.everything.android.ui.overscroll;

import androidx.recyclerview.widget.RecyclerView;

import me.everything.android.ui.overscroll.adapters.RecyclerViewOverScrollDecorAdapter;

public class OverScrollDecoratorHelper
{
	public static final int ORIENTATION_VERTICAL = 0;
	public static final int ORIENTATION_HORIZONTAL = 1;

	/**
	 * Gives the list a bounce past its ends, along its orientation.
	 */
	public static IOverScrollDecor setUpOverScroll(RecyclerView recyclerView, int orientation)
	{
		return new OverScrollBounceEffectDecorator(new RecyclerViewOverScrollDecorAdapter(recyclerView),
				orientation == ORIENTATION_VERTICAL, 3f, 1f, 2f);
	}
}
