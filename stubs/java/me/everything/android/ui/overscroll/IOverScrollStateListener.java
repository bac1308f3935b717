// Stand-in for the over-scroll library (me.everything overscroll-decor): own code written from the app's calls.
package me.everything.android.ui.overscroll;

public interface IOverScrollStateListener
{
	void onOverScrollStateChange(IOverScrollDecor decor, int oldState, int newState);
}
