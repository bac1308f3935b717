/*
 * A ViewPager whose touch paging can be switched off. While canScroll is false, both touch
 * handlers return false, so drags are neither intercepted nor used to turn pages.
 */
package cn.garmevio.album.view;

import android.content.Context;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class MyViewPager extends ViewPager
{

	private boolean canScroll = true;

	public MyViewPager(Context context)
	{
		super(context);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event)
	{
		if (canScroll)
		{
			return super.onInterceptTouchEvent(event);
		}
		else
		{
			return false;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		if (canScroll)
		{
			return super.onTouchEvent(event);
		}
		else
		{
			return false;
		}
	}

	public void setCanScroll(boolean canScroll)
	{
		this.canScroll = canScroll;
	}
}
