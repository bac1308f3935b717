/*
 * Wraps android.util.Log so that messages are written only while the shared static flag isDebug is
 * true, and since that flag starts false nothing is logged until a caller sets it. The
 * one-argument methods log under the fixed tag TAG, and the two-argument methods take the caller's
 * tag.
 */
package com.elnenor.beautypaylibrary.utils;

import android.util.Log;

public class Logger {

    private static final String TAG = "way";
    public static boolean isDebug;

    /**
     * Throws, so the class cannot be instantiated, even through reflection.
     */
    private Logger() {
        throw new UnsupportedOperationException("cannot be instantiated");
    }

    public static void i(String msg) {
        if (isDebug)
            Log.i(TAG, msg);
    }

    public static void d(String msg) {
        if (isDebug)
            Log.d(TAG, msg);

    }

    public static void e(String msg) {
        if (isDebug)
            Log.e(TAG, msg);

    }

    public static void v(String msg) {
        if (isDebug)
            Log.v(TAG, msg);

    }

    public static void i(String tag, String msg) {
        if (isDebug)
            Log.i(tag, msg);

    }

    public static void d(String tag, String msg) {
        if (isDebug)
            Log.d(tag, msg);

    }

    public static void e(String tag, String msg) {
        if (isDebug)
            Log.e(tag, msg);

    }

    public static void v(String tag, String msg) {
        if (isDebug)
            Log.v(tag, msg);

    }

}
