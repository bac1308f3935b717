/*
 * Hosts the template edit preview pages, sizing itself to a width-to-height ratio within an
 * optional maximum width. A tap, meaning a down and up less than 8 px apart, on a visible page
 * whose tag is an Integer switches to that page index. An interceptTouch flag, cleared at the end
 * of each gesture, can make the pager claim touch events before its children.
 */
package com.elnenor.videotemplatelibs.template.edit;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

/**
 * 模版编辑中间预览容器
 */
public class EditViewPager extends ViewPager
{
	/**
	 * Width divided by height; a value of 0 or less disables aspect sizing.
	 */
	private float ratio = -1;
	/**
	 * Maximum width in pixels; 0 or less means no limit.
	 */
	private int maxWidth = -1;
	private boolean dragging;
	private boolean interceptTouch = false;
	private float downX;
	private float downY;

	public EditViewPager(@NonNull Context context)
	{
		this(context, null);
	}

	public EditViewPager(@NonNull Context context, @Nullable AttributeSet attrs)
	{
		super(context, attrs);
		addOnPageChangeListener(new OnPageChangeListener()
		{
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
			{

			}

			@Override
			public void onPageSelected(int position)
			{
			}

			@Override
			public void onPageScrollStateChanged(int state)
			{
				// True only while the pager is settling after a fling or page change.
				dragging = state == SCROLL_STATE_SETTLING;
			}
		});
	}

	/**
	 * 找到被按下的页面
	 */
	private View findChildAt(MotionEvent ev)
	{
		int childCount = getChildCount();
		int[] array = new int[2];
		for(int i = 0; i < childCount; i++)
		{
			View view = getChildAt(i);
			view.getLocationOnScreen(array);
			int x1 = array[0];
			int y1 = array[1];
			int x2 = array[0] + view.getWidth();
			int y2 = array[1] + view.getHeight();

			float px = ev.getRawX();
			float py = ev.getRawY();
			// Compares raw screen coordinates with each child's screen bounds, borders excluded,
			// and returns the first match in child order.
			if(px > x1 && px < x2 && py > y1 && py < y2)
			{
				return view;
			}
		}
		return null;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev)
	{
		if(ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL)
		{
			// Clearing on up or cancel limits interception to the current gesture.
			interceptTouch = false;
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev)
	{
		if(interceptTouch)
			return true;
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		int height = MeasureSpec.getSize(heightMeasureSpec);
		int width = MeasureSpec.getSize(widthMeasureSpec);
		if(maxWidth > 0 && width > maxWidth) width = maxWidth;
		if(ratio > 0)
		{
			// Fits the ratio inside the available box: for ratio 0.5625 and 1080x1600, newWid is
			// 900, so width becomes 900; for 1080x2400, newWid is 1350 > 1080, so height becomes
			// 1080/0.5625 = 1920.
			int newWid = (int)(height * ratio);
			if(newWid > width)
			{
				height = (int)(width / ratio);
			}
			else
			{
				width = newWid;
			}
		}
		// The spec variables are reused with swapped names: super.onMeasure receives the exact
		// width spec first and the exact height spec second.
		heightMeasureSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
		widthMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
		super.onMeasure(heightMeasureSpec, widthMeasureSpec);
	}

	public void setMaxWidth(int maxWidth)
	{
		this.maxWidth = maxWidth;
	}

	public void setRatio(float ratio)
	{
		this.ratio = ratio;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev)
	{
		if(ev.getAction() == MotionEvent.ACTION_DOWN)
		{
			downX = ev.getX();
			downY = ev.getY();
		}
		else if(ev.getAction() == MotionEvent.ACTION_UP)
		{
			float offX = ev.getX() - downX;
			float offY = ev.getY() - downY;
			double distance = Math.sqrt((offX * offX) + (offY * offY));
			// Movement under 8 px counts as a tap rather than a swipe.
			if(distance < 8)
			{
				View view = findChildAt(ev);
				if(view != null)
				{
					Object object = view.getTag();
					if(object instanceof Integer)
					{
						int cur = getCurrentItem();
						if(cur != (Integer)object)
						{
							setCurrentItem((Integer)object);
						}
					}
				}
			}
		}
		return super.onTouchEvent(ev);
	}
}
