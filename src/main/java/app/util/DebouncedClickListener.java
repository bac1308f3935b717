/*
 * Click listener base that forwards a click to onSafeClick only when more than 1000 ms have passed
 * since the last forwarded click; clicks inside that window are dropped.
 */
package app.util;

import android.view.View;

import java.util.Calendar;

public abstract class DebouncedClickListener implements View.OnClickListener {
    /**
     * Starts at 0, so the first click passes. The time is kept per instance, so one listener set
     * on several views debounces them together.
     */
    private long lastClickTime = 0L;

    @Override
    public void onClick(View v) {
        long nowTime = Calendar.getInstance().getTimeInMillis();
        // The comparison is strict: a click exactly 1000 ms after the last accepted one is
        // dropped. Dropped clicks do not move the window, so clicks at 0, 600 and 1100 ms forward
        // the first and third.
        if (nowTime - lastClickTime > 1000) {
            lastClickTime = nowTime;
            onSafeClick(v);
        }
    }

    public abstract void onSafeClick(View view);
}
