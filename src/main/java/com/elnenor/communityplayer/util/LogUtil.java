/*
 * Writes debug messages to Logcat, all under one shared tag.
 */
package com.elnenor.communityplayer.util;

import android.util.Log;

/**
 * Log of the community player.
 */
public final class LogUtil {

    private static final String TAG = "CommunityPlayer";

    private LogUtil() {
    }

    public static void d(String msg) {
        Log.d(TAG, msg);
    }
}
