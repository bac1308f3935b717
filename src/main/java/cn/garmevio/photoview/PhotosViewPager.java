package cn.garmevio.photoview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * The pager of the photo browsers. A zoomed photo keeps the drag (PhotoViewAttacher asks the
 * parent not to intercept); the pager also swallows the "pointerIndex out of range" that a
 * pinch can raise in ViewPager's touch handling.
 */
public class PhotosViewPager extends ViewPager
{
	public PhotosViewPager(Context context)
	{
		super(context);
	}

	public PhotosViewPager(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev)
	{
		try
		{
			return super.onInterceptTouchEvent(ev);
		}
		catch(IllegalArgumentException e)
		{
			return false;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev)
	{
		try
		{
			return super.onTouchEvent(ev);
		}
		catch(IllegalArgumentException e)
		{
			return false;
		}
	}
}
