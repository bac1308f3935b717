package cn.garmevio.utils;

import android.view.View;

/**
 * A click (or touch, see {@link ViewClickListener}) listener that lets one click through per
 * {@link #MIN_INTERVAL} ms. A click reaches {@link #onViewClick(View)}, which hands it on to
 * {@link #onSafeClick(View)}: a subclass overrides the one it answers.
 */
public abstract class SafeClickListener extends ViewClickListener
{
	public static final long MIN_INTERVAL = 500;
	private long lastSafeClick;

	@Override
	public void onViewClick(View v)
	{
		long now = System.currentTimeMillis();
		if(now - lastSafeClick < MIN_INTERVAL)
		{
			return;
		}
		lastSafeClick = now;
		onSafeClick(v);
	}

	public void onSafeClick(View v)
	{
	}
}
