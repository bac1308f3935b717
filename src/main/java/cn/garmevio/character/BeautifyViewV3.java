/*
 * Changes CoreViewV3 touch handling. In operateMode 4 with nothing selected, a down event clears
 * touchTarget and skips the parent's handling. In operateMode 2, multi-touch down and up set the
 * callback's dragging flag, so the callback must implement DragListener. It also sizes the cache
 * count from the heap limit.
 */
package cn.garmevio.character;

import android.content.Context;
import android.view.MotionEvent;

import cn.garmevio.display.CoreViewV3;

public class BeautifyViewV3 extends CoreViewV3
{
	public BeautifyViewV3(Context context, int sw, int sh)
	{
		super(context, sw, sh);
	}

	@Override
	protected void onSingleDown(MotionEvent event)
	{
		// hasMoved is reset on a single down only, not on a multi-touch down.
		isTouching = true;
		hasMoved = false;
		if(operateMode == 4)
		{
			if(selectedItem == null)
			{
				touchTarget = null;
				return;
			}
		}
		super.onSingleDown(event);
	}

	@Override
	protected void onMultiDown(MotionEvent event)
	{
		isTouching = true;
		if(operateMode == 4)
		{
			if(selectedItem == null)
			{
				touchTarget = null;
				return;
			}
		}
		super.onMultiDown(event);
		// Cast without a check; in this mode a callback that is not a DragListener throws
		// ClassCastException.
		if(operateMode == 2)
		{
			((DragListener)callback).setDragging(true);
		}
	}
	
	@Override
	protected void onMultiUp(MotionEvent event)
	{
		super.onMultiUp(event);
		if(operateMode == 2)
		{
			((DragListener)callback).setDragging(false);
		}
	}
	
	public static interface DragListener extends CoreViewV3.ControlCallback
	{
		public void setDragging(boolean isDragging);
	}
	
	/**
	 * Steps the count down with the heap limit in MB: 96 or more gives 32, 64 to 95 gives 24, 32
	 * to 63 gives 12, 24 to 31 gives 8, and less gives 6. A heap of 80 MB gives 24.
	 */
	@Override
	public int getMaxCacheCount()
	{
		//最大可用内存（MB）
		long max = Runtime.getRuntime().maxMemory() / 1024 / 1024;
		if(max >= 96) return 32;
		else if(max >= 64) return 24;
		else if(max >= 32) return 12;
		else if(max >= 24) return 8;
		else return 6;

	}
}
