/*
 * A view that lays its items out in a horizontal row of equal slots, each itemWidth plus both
 * paddings wide, and measures itself to the whole row so that a scroll view can scroll it. Drawing
 * covers only the slots inside the window set by setScrollPosition, handing each one to drawItem
 * with the canvas moved to that slot. A single-finger down and up on the same slot, without moving
 * past touchSlop, becomes onItemClicked, bracketed by onItemPressed and onItemReleased. Subclasses
 * override these hooks.
 */
package cn.garmevio.tsv;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

public class FastHSVCore extends View 
{
	public int itemWidth = 0;
	public int itemHeight = 0;
	public int paddingLeft = 0;
	public int paddingRight = 0;
	public int touchSlop = 0;
	
	protected ArrayList<Item> items = new ArrayList<Item>();
	
	public FastHSVCore(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		
		init();
	}
	
	protected void init()
	{
		ready = true;
	}
	
	//Virtual
	protected void drawItem(Canvas canvas, int index, Item item)
	{
		
	}
	
	protected int viewWidth = 0;
	protected int scrollX = 0;

	//Internal
	protected int indexAt(int x)
	{
		int result = -1;
		
		if(items != null)
		{
			int itemTotalWidth = itemWidth + paddingLeft + paddingRight;
			int count = items.size();
			
			if(itemTotalWidth > 0 && count > 0)
			{
				// x is in view coordinates, so with a 200px slot, x 450 gives index 2.
				int index = x / itemTotalWidth;
				
				if(index >= 0 && index < count)
				{
					result = index;
				}
			}
		}
		
		return result;
	}
	
	protected int countVisibleItems(int width, int itemTotalWidth)
	{
		int result = 0;
		
		if(itemTotalWidth > 0)
		{
			// One extra slot covers partly shown items at both edges, so width 1080 and slot 200
			// give ceil(6.4) = 7.
			result = (int)Math.ceil((width + itemTotalWidth) / (float)itemTotalWidth);
		}
		
		return result;
	}
	
	protected boolean tracking = false;

	//Draw
	protected boolean ready = false;

	@Override
	protected void onDraw(Canvas canvas)
	{
		if(ready)
		{
			int itemTotalWidth = itemWidth + paddingLeft + paddingRight;
			int count = items.size();
			
			if(itemTotalWidth > 0 && items != null && count > 0)
			{
				int visibleItems = countVisibleItems(viewWidth, itemTotalWidth);
				int start = scrollX / itemTotalWidth;
				
				if(start < 0)
				{
					start = 0;
				}
				else if(start >= count)
				{
					start = count - 1;
				}
				
				int end = start + visibleItems - 1; 
				
				if(end >= count)
				{
					end = count - 1;
				}
				
				if((end - start + 1) > 0)
				{
					int x = start * itemTotalWidth;
					
					for(int i = start; i <= end; i++)
					{
						canvas.save();
						// save and restore keep each drawItem's canvas changes from shifting the
						// next slot.
						canvas.translate(paddingLeft + x, 0);
						drawItem(canvas, i, items.get(i));
						canvas.restore();
						
						x += itemTotalWidth;
					}
				}
			}
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		// Ignores the measure specs, so 10 items with a 200px slot measure 2000 wide, which the
		// scroll view scrolls across.
		setMeasuredDimension((itemWidth + paddingLeft + paddingRight) * items.size(), itemHeight);
	}
	
	//Touch	
	protected float downX = 0;
	protected float downY = 0;
	protected int pressedIndex = -1;
	
	protected void handleActionDown(MotionEvent event)
	{
		if(event.getPointerCount() == 1)
		{
			tracking = true;
		}else{
			tracking = false;
		}
		
		if(tracking)
		{
			downX = event.getX();
			downY = event.getY();
			pressedIndex = indexAt((int)downX);
			
			if(pressedIndex >= 0)
			{
				onItemPressed(pressedIndex);
			}
		}
	}
	
	protected void handleActionMove(MotionEvent event)
	{
		if(tracking)
		{
			float deltaX = downX - event.getX();
			float deltaY = downY - event.getY();
			
			// Vertical tolerance is twice touchSlop, so with a slop of 8, a horizontal move over 8
			// or a vertical move over 16 stops the click.
			if(Math.abs(deltaX) > touchSlop || Math.abs(deltaY) > (touchSlop << 1))
			{
				tracking = false;
			}
		}
	}
	
	protected void handleActionUp(MotionEvent event)
	{
		int pid = event.getPointerCount();
		
		if(pressedIndex >= 0)
		{
			// A release is reported for every press, but a click only when tracking survived and
			// the finger lifts on the pressed slot.
			onItemReleased(pressedIndex);
			
			if(tracking)
			{
				int index = indexAt((int)event.getX());
				
				if(pressedIndex == index)
				{
					onItemClicked(pressedIndex);
				}
				
				tracking = false;
			}
			
			pressedIndex = -1;
		}
	}
	
	//Virtual
	protected void onItemPressed(int index)
	{
		
	}
	
	//Virtual
	protected void onItemReleased(int index)
	{
		
	}
	
	//Virtual
	protected void onItemClicked(int index)
	{
		
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		switch(event.getAction() & MotionEvent.ACTION_MASK)
		{
		case MotionEvent.ACTION_DOWN:
			handleActionDown(event);
			break;
		case MotionEvent.ACTION_MOVE:
			handleActionMove(event);
			break;
		case MotionEvent.ACTION_UP:
			handleActionUp(event);
			break;
		case MotionEvent.ACTION_CANCEL:
			// Cleared first so that a cancel releases the pressed item without a click.
			tracking = false;
			handleActionUp(event);
			break;
		}
		
		// Returning true keeps the gesture's move and up events coming to this view.
		return true;
	}
	
	//Other
	public void setScrollPosition(int width, int x)
	{
		viewWidth = width;
		scrollX = x;
		
		invalidate();
	}
	
	//Inner class
	public static class Item
	{
		public int value = 0xFFFFFFf0;
	}
}
