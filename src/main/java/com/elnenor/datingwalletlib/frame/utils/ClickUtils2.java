package com.elnenor.datingwalletlib.frame.utils;

import android.os.SystemClock;

/**
 * Drops repeated clicks: a click counts only when it comes at least MIN_INTERVAL ms after the last one.
 */
public class ClickUtils2 {

    private static final long MIN_INTERVAL = 500;
    private static long lastClickTime;

    public static boolean isValidClick() {
        long now = SystemClock.elapsedRealtime();
        if (lastClickTime != 0 && now - lastClickTime < MIN_INTERVAL) {
            return false;
        }
        lastClickTime = now;
        return true;
    }
}
