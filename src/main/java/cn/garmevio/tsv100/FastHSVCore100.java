/*
 * A horizontal strip View that places items at fixed start x positions, draws the ones in view,
 * and turns single-finger touches into press, release and click callbacks. Sizing and scrolling
 * are pushed in from outside: width and height feed onMeasure, and setScroll stores leftPadding
 * and scrollOffset and redraws. indexAt finds the item under an x coordinate, and hitTest confirms
 * it with the item's own contains check. onTouchEvent routes down, move and up to handlers that
 * share downX, downY, pressedIndex and tapCandidate across one gesture.
 */
package cn.garmevio.tsv100;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

public class FastHSVCore100 extends View
{

	/**
	 * Press fires on a down that hits an item. Release fires on an up that lands on any item.
	 * Click fires only when the up lands on the pressed item and the finger stayed within the
	 * slop.
	 */
	public interface Listener
	{
		void onItemClick(FastHSVCore100 hsv, Item1 item1, int index);
		void onItemRelease(FastHSVCore100 hsv, Item1 item1, int index);
		void onItemPress(FastHSVCore100 hsv, Item1 item1, int index);
	}

	/**
	 * start is the item's left edge in view coordinates and is read by indexAt and onDraw.
	 * getWidth and getHeight give the clip box and the x advance while drawing.
	 */
	public static abstract class Item1
	{
		public int start;

		public abstract int getHeight(FastHSVCore100 hsv);
		public abstract void draw(FastHSVCore100 hsv, Canvas canvas, int index);
		public abstract boolean contains(FastHSVCore100 hsv, float curX, float curY);
		public abstract int getWidth(FastHSVCore100 hsv);
	}

	public FastHSVCore100(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		init();
	}

	/**
	 * A move beyond this many pixels in x, or twice this in y, stops a press from counting as a
	 * tap; at the default 0 any movement cancels it.
	 */
	public int touchSlop = 0;

	//out side
	protected int width = 0;
	/**
	 * onMeasure reports width and height as the view size and ignores the parent's specs; width
	 * also bounds indexAt and onDraw.
	 */
	protected int height = 0;

	/**
	 * indexAt assumes start values ascend with the index.
	 */
	protected ArrayList<Item1> items = new ArrayList<>();
	protected Listener listener;

	//scroll status
	protected int leftPadding = 0;
	protected int scrollOffset = 0;

	private void init()
	{
		ready = true;
	}
	/**
	 * Only x values between -leftPadding and width are looked up, otherwise the result is -1. The
	 * left half scans forward for the first item starting past x; the right half scans back for
	 * the last one starting at or before x. With starts 0, 100, 200 and width 300, x=120 scans
	 * forward and returns 1, while x=250 scans back and returns 2.
	 */
	protected int indexAt(float x)
	{
		if(items != null && x > -leftPadding && x < width)
		{
			int len = items.size();
			if(x < (width >> 1))
			{
				for(int i = 1; i < len; i++)
				{
					int start = items.get(i).start;
					if(x < start)
					{
						return i - 1;
					}
				}
				return len - 1;//for postion==len
			}
			else
			{
				for(int i = len - 1; i >= 0; i--)
				{
					int start = items.get(i).start;
					if(x >= start)
					{
						return i;
					}
				}
				return 0;//for postion<0
			}
		}
		return -1;
	}
	/**
	 * The x lookup picks a candidate, and the item's contains check receives the raw view
	 * coordinates to decide whether it is a real hit.
	 */
	protected int hitTest(float curX, float curY)
	{
		int index = indexAt(curX);
		if(checkHit(curX, curY, index))
		{
			return index;
		}
		else
		{
			return -1;
		}
	}
	protected void dispatchClick(int index, float curX, float curY)
	{
		if(listener != null)
		{
			listener.onItemClick(this, items.get(index), index);
		}
	}

	public void setScroll(int leftPadding, int scrollOffset)
	{
		this.leftPadding = leftPadding;
		this.scrollOffset = scrollOffset;
		invalidate();
	}

	//pointer
	protected boolean tapCandidate = false;
	protected boolean ready = false;
	protected float downX = 0, downY = 0;
	protected int pressedIndex = -1;

	/**
	 * Only a one-pointer down can become a tap. The press callback gets x relative to the hit
	 * item's start.
	 */
	protected void onPointerDown(MotionEvent event)
	{
		if(event.getPointerCount() == 1)
		{
			tapCandidate = true;
		}
		else
		{
			tapCandidate = false;
		}
		if(tapCandidate)
		{
			downX = event.getX();
			downY = event.getY();
			pressedIndex = hitTest(downX, downY);
			if(pressedIndex >= 0)
			{
				float curX = downX - items.get(pressedIndex).start;
				dispatchPress(pressedIndex, curX, downY);
			}
		}
	}
	protected void onPointerMove(MotionEvent event)
	{
		if(tapCandidate)
		{
			float deltaX = downX - event.getX();
			float deltaY = downY - event.getY();
			// With touchSlop 8, a 9 px horizontal drift cancels the tap, but vertical drift must
			// exceed 16 px.
			if(Math.abs(deltaX) > touchSlop || Math.abs(deltaY) > (touchSlop << 1))
			{
				tapCandidate = false;
			}
		}
	}
	protected boolean checkHit(float curX, float curY, int index)
	{
		if(items != null && index >= 0)
		{
			return items.get(index).contains(this, curX, curY);
		}
		return false;
	}
	protected void dispatchPress(int index, float curX, float curY)
	{
		if(listener != null)
		{
			listener.onItemPress(this, items.get(index), index);
		}
	}
	protected void dispatchRelease(int index, float curX, float curY)
	{
		if(listener != null)
		{
			listener.onItemRelease(this, items.get(index), index);
		}
	}
	/**
	 * A release is reported only when the up point hits some item. A click also needs the same
	 * item as the down and an unbroken tap. pressedIndex is reset either way, so the next gesture
	 * starts clean.
	 */
	protected void onPointerUp(MotionEvent event)
	{
		int pointerCount = event.getPointerCount();
		if(pressedIndex >= 0)
		{
			int index = hitTest(event.getX(), event.getY());
			int start = 0;
			if(index >= 0)
			{
				start = items.get(index).start;
				float curX = downX - start;
				dispatchRelease(pressedIndex, curX, downY);
			}
			if(tapCandidate)
			{
				if(pressedIndex == index && index >= 0)
				{
					float curX = downX - start;
					dispatchClick(pressedIndex, curX, downY);
				}
				tapCandidate = false;
			}
			pressedIndex = -1;
		}
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		if(ready && items != null)
		{
			int itemSize = items.size();
			if(itemSize > 0 && scrollOffset > -leftPadding && scrollOffset < width)
			{
				// Drawing starts at the item under scrollOffset and advances by each item's width.
				// It stops once the running x reaches leftPadding plus scrollOffset.
				int startIndex = indexAt(scrollOffset);
				if(startIndex > -1)
				{
					int startX = items.get(startIndex).start;
					int maxX = leftPadding + scrollOffset;
					for(int i = startIndex; i < itemSize; i++)
					{
						Item1 item = items.get(i);
						// save and restore wrap each item, so its translation and clip do not
						// carry over to the next one.
						canvas.save();
						canvas.translate(startX, 0);//big -> small
						canvas.clipRect(0, 0, item.getWidth(this), item.getHeight(this));//small -> big
						item.draw(this, canvas, i);
						canvas.restore();
						startX += item.getWidth(this);
						if(startX >= maxX)
						{
							break;
						}
					}
				}
			}
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		setMeasuredDimension(width, height);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		// Masking drops the pointer-index bits, so the switch sees only the bare action. The view
		// returns true to keep receiving the rest of the gesture.
		int action = event.getAction() & MotionEvent.ACTION_MASK;
		switch(action)
		{
			case MotionEvent.ACTION_DOWN:
				onPointerDown(event);
				break;
			case MotionEvent.ACTION_MOVE:
				onPointerMove(event);
				break;
			case MotionEvent.ACTION_UP:
				onPointerUp(event);
				break;
		}
		return true;
	}

}
