/*
 * Formats millisecond lengths as mm:ss or as seconds with one decimal, in the default locale.
 */
package com.elnenor.videologlibs.utils;

import java.util.Locale;

/**
 * 时长格式化（参数为毫秒）
 */
public class TimeFormat {

    // mm:ss
    public static String format(long millis) {
        // Negatives count as 0 and part seconds are dropped: 125999 gives "02:05"; minutes go past
        // 59, so 6000000 gives "100:00".
        long seconds = Math.max(0, millis) / 1000;
        return String.format(Locale.getDefault(), "%02d:%02d", seconds / 60, seconds % 60);
    }

    // 录制进度：已录秒数，保留一位小数，不超过最长时长
    public static String format(long maxMillis, long millis) {
        long value = Math.max(0, Math.min(millis, maxMillis));
        return String.format(Locale.getDefault(), "%.1fs", value / 1000f);
    }

    public static String formatTime(long millis) {
        return format(millis);
    }

    // 不足一分钟时为 "x.xs"，否则为 mm:ss
    public static String formatDuration(long millis) {
        // Rounding can reach the limit: 59999 shows as "60.0s".
        if (millis < 60 * 1000L) {
            return String.format(Locale.getDefault(), "%.1fs", Math.max(0, millis) / 1000f);
        }
        return format(millis);
    }
}
