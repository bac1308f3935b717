package app.camera.filter.callback;

import android.view.MotionEvent;
import android.view.View;

/**
 * A touch listener that turns a touch into a press (onTouchDown, which decides whether the touch
 * is taken), a click (a release inside the view) and a release (the touch ending either way).
 */
public abstract class ClickListener implements View.OnTouchListener
{
	private boolean tracking;

	@Override
	public boolean onTouch(View v, MotionEvent event)
	{
		switch(event.getActionMasked())
		{
			case MotionEvent.ACTION_DOWN:
				tracking = onTouchDown(v, event);
				return tracking;
			case MotionEvent.ACTION_UP:
				if(tracking)
				{
					tracking = false;
					float x = event.getX(), y = event.getY();
					if(x >= 0 && y >= 0 && x <= v.getWidth() && y <= v.getHeight())
					{
						onTouchClick(v);
					}
					onTouchRelease(v, event);
					return true;
				}
				return false;
			case MotionEvent.ACTION_CANCEL:
				if(tracking)
				{
					tracking = false;
					onTouchRelease(v, event);
					return true;
				}
				return false;
			default:
				return tracking;
		}
	}

	/**
	 * The touch went down on the view; true takes the touch.
	 */
	public abstract boolean onTouchDown(View v, MotionEvent event);

	public abstract void onTouchClick(View v);

	public abstract void onTouchRelease(View v, MotionEvent event);
}
