/*
 * A horizontal scroll view that hosts one item list. It reports its width and scroll offset to the
 * list whenever either changes, so the list draws only what shows. It can centre the list's
 * selected item, either at once or after the next changed layout when pendingScroll is set. An
 * optional touchListener sees every touch before normal dispatch.
 */
package cn.garmevio.tsv;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

public class FastHSV extends HorizontalScrollView
{
	public FastItemList itemList;
	
	public FastHSV(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		
		hideScrollBar();
	}
	
	protected void hideScrollBar()
	{
		setHorizontalScrollBarEnabled(false);
	}

	protected void scrollToItem(boolean smooth)
	{
		if(itemList != null)
		{
			int index = itemList.getSelectedIndex();
	
			if(index >= 0)
			{
				int itemWidth = itemList.itemWidth + itemList.paddingLeft + itemList.paddingRight;
				// With an inner width of 1080 and a 200px slot, the offset is 440, so index 5
				// scrolls to 560 and its slot, 1000–1200, shows at 440–640.
				int offset = (getWidth() - getPaddingLeft() - getPaddingRight() - itemWidth) / 2;
				if(smooth)
				{
					smoothScrollTo(index * itemWidth - offset, 0);
				}
				else
				{
					scrollTo(index * itemWidth - offset, 0);
				}
			}
			else
			{
				scrollTo(0, 0);
			}
		}
	}
	
	public void ScrollToCenter(boolean smooth)
	{
		scrollToItem(smooth);
	}

	/** Drops the list: its items and the view. */
	public void ClearAll()
	{
		if(itemList != null)
		{
			itemList.items.clear();
			removeView(itemList);
			itemList = null;
		}
	}

	protected OnTouchListener touchListener;
	protected boolean touchActive = false;
	protected boolean pendingScroll = false;

	@Override
	public boolean dispatchTouchEvent(MotionEvent event)
	{
		if(touchListener != null)
		{
			// The listener's result is ignored, so it only observes events and cannot consume
			// them.
			touchListener.onTouch(this, event);
		}
		
		return super.dispatchTouchEvent(event);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b)
	{
		super.onLayout(changed, l, t, r, b);
		
		if(changed && pendingScroll && !touchActive)
		{
			pendingScroll = false;
			scrollToItem(false);
		}
	}
	
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh)
	{
		if(itemList != null)
		{
			itemList.setScrollPosition(w, getScrollX());
		}
		
		super.onSizeChanged(w, h, oldw, oldh);
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt)
	{
		if(itemList != null)
		{
			itemList.setScrollPosition(getWidth(), l);
		}
		
		super.onScrollChanged(l, t, oldl, oldt);
	}
}
