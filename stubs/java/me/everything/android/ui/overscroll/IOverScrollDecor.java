// Stand-in for the over-scroll library (me.everything overscroll-decor): own code written from the app's calls.
package me.everything.android.ui.overscroll;

public interface IOverScrollDecor
{
	int STATE_IDLE = 0;
	int STATE_DRAG_START_SIDE = 1;
	int STATE_DRAG_END_SIDE = 2;
	int STATE_BOUNCE_BACK = 3;

	void setOverScrollStateListener(IOverScrollStateListener listener);
}
