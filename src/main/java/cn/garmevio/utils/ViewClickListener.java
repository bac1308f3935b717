package cn.garmevio.utils;

import android.view.MotionEvent;
import android.view.View;

/**
 * Click listener that is installed as a touch listener: the view dims while pressed, and a touch
 * that is lifted inside the view counts as a click. A second click within {@link #MIN_INTERVAL} ms
 * is ignored. A click reaches {@link #onClick(View)}, which hands it on to
 * {@link #onViewClick(View)}, then {@link #onTouchClick(View)}, then {@link #onAnimationClick(View)}:
 * a subclass overrides the one it answers.
 */
public abstract class ViewClickListener implements View.OnTouchListener, View.OnClickListener
{
	public static final long MIN_INTERVAL = 300;
	private long lastClickTime;

	public void onViewClick(View v)
	{
		onTouchClick(v);
	}

	public void onTouchClick(View v)
	{
		onAnimationClick(v);
	}

	public void onAnimationClick(View v)
	{
	}

	protected boolean isRapidClick()
	{
		long now = System.currentTimeMillis();
		boolean rapid = now - lastClickTime < MIN_INTERVAL;
		if(!rapid)
		{
			lastClickTime = now;
		}
		return rapid;
	}

	@Override
	public void onClick(View v)
	{
		onViewClick(v);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event)
	{
		switch(event.getActionMasked())
		{
			case MotionEvent.ACTION_DOWN:
				v.setAlpha(0.5f);
				break;
			case MotionEvent.ACTION_UP:
				v.setAlpha(1f);
				float x = event.getX(), y = event.getY();
				if(x >= 0 && y >= 0 && x <= v.getWidth() && y <= v.getHeight() && !isRapidClick())
				{
					onClick(v);
				}
				break;
			case MotionEvent.ACTION_CANCEL:
				v.setAlpha(1f);
				break;
		}
		return true;
	}
}
