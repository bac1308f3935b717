// Stand-in for the over-scroll library (me.everything overscroll-decor): own code written from the app's calls.
package me.everything.android.ui.overscroll;

import me.everything.android.ui.overscroll.adapters.RecyclerViewOverScrollDecorAdapter;

/**
 * Bounces a list vertically past its ends.
 */
public class VerticalOverScrollBounceEffectDecorator extends OverScrollBounceEffectDecorator
{
	public VerticalOverScrollBounceEffectDecorator(RecyclerViewOverScrollDecorAdapter adapter, float touchDragRatioFwd, float touchDragRatioBck, float decelerateFactor)
	{
		super(adapter, true, touchDragRatioFwd, touchDragRatioBck, decelerateFactor);
	}
}
