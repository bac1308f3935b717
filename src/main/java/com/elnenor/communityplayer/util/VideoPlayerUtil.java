package com.elnenor.communityplayer.util;

import java.util.Locale;

/**
 * Helpers of the player views.
 */
public final class VideoPlayerUtil {

    private VideoPlayerUtil() {
    }

    /** A time in milliseconds as mm:ss, or hh:mm:ss from one hour on. */
    public static String formatTime(long millis) {
        if (millis <= 0 || millis >= 24L * 60 * 60 * 1000) {
            return "00:00";
        }
        long totalSeconds = millis / 1000;
        long seconds = totalSeconds % 60;
        long minutes = (totalSeconds / 60) % 60;
        long hours = totalSeconds / 3600;
        if (hours > 0) {
            return String.format(Locale.US, "%02d:%02d:%02d", hours, minutes, seconds);
        }
        return String.format(Locale.US, "%02d:%02d", minutes, seconds);
    }
}
