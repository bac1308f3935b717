package cn.garmevio.login.util;

import android.view.View;

/**
 * A click listener that lets one click through at a time: clicks closer than MIN_INTERVAL_MS to
 * the last one are dropped.
 */
public abstract class ViewClickListener implements View.OnClickListener {
    public static final long MIN_INTERVAL_MS = 500;
    private long lastClick;

    @Override
    public final void onClick(View v) {
        long now = System.currentTimeMillis();
        if (now - lastClick < MIN_INTERVAL_MS) {
            return;
        }
        lastClick = now;
        onViewClick(v);
    }

    public abstract void onViewClick(View v);
}
