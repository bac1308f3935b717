/*
 * Subclasses an editing view from a library, passing its constructor arguments straight through
 * and sizing its item limit by the JVM's maximum heap.
 */
package app.view;

import android.content.Context;
import android.view.MotionEvent;

public class DisplayView extends cn.garmevio.display.ShapeEditView
{

	public interface ToggleListener extends cn.garmevio.display.ShapeEditView.BitmapProvider
	{
		void onToggle(boolean applied);
	}

	public DisplayView(Context context, int event_id, int export_size)
	{
		super(context, event_id, export_size);
	}

	protected void onPointerDown(MotionEvent event)
	{
		throw new AbstractMethodError();
	}

	protected void onTouchDown(MotionEvent event)
	{
		throw new AbstractMethodError();
	}

	/**
	 * Picks the item limit from the maximum heap size in MB.
	 */
	@Override
	public int computeMaxItemCount()
	{
		long v = Runtime.getRuntime().maxMemory();
		// Integer division truncates, so a 95.9 MB heap counts as 95 and gets 24, not 32; below 24
		// MB the result is 6.
		v /= 1024 * 1024;

		if(v >= 96)
		{
			return 32;
		}
		else if(v >= 64)
		{
			return 24;
		}
		else if(v >= 32)
		{
			return 12;
		}
		else if(v >= 24)
		{
			return 8;
		}

		return 6;
	}
}
