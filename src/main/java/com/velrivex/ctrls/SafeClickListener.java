/*
 * Drops clicks that come less than 500 ms after the last accepted one and passes the rest to
 * onSafeClick. onClick is final, so subclasses cannot skip the check.
 */
package com.velrivex.ctrls;

import android.os.SystemClock;
import android.view.View;

/**
 * 防连点：上次点击后 500ms 内的点击不算
 */
public abstract class SafeClickListener implements View.OnClickListener {

	private static final long MIN_INTERVAL = 500;
	private long mLastClick = 0;

	@Override
	public final void onClick(View v) {
		long now = SystemClock.elapsedRealtime();
		if (now - mLastClick < MIN_INTERVAL) {
			return;
		}
		// Only accepted clicks reset the timer.
		mLastClick = now;
		onSafeClick(v);
	}

	public abstract void onSafeClick(View v);
}
