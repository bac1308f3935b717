/*
 * Forwards tagged messages to Android's Log: log writes at info level, d and debug both at debug
 * level, and e at error level.
 */
package com.elnenor.videotemplatelibs.utils;

import android.util.Log;

/**
 * Log helper of the template engine.
 */
public final class LogUtils {

    private LogUtils() {
    }

    public static void log(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
