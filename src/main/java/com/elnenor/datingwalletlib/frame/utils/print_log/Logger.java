package com.elnenor.datingwalletlib.frame.utils.print_log;

import android.util.Log;

/**
 * The wallet's log: a static wrapper over android.util.Log. Every call is dropped unless isDebug
 * is true (WalletHttpConstant sets it with the debug switch).
 */
public class Logger {

    private static final String TAG = "wallet";

    public static boolean isDebug;

    private Logger() {
        throw new UnsupportedOperationException("cannot be instantiated");
    }

    public static void i(String tag, String msg) {
        if (isDebug)
            Log.i(tag, msg);
    }

    public static void debug(String tag, String msg) {
        if (isDebug)
            Log.d(tag, msg);
    }

    public static void info(String tag, String msg) {
        if (isDebug)
            Log.i(tag, msg);
    }

    public static void log(String msg) {
        if (isDebug)
            Log.d(TAG, msg);
    }

    public static void log(String tag, String msg) {
        if (isDebug)
            Log.d(tag, msg);
    }

    public static void logWithTag(String tag, String msg) {
        if (isDebug)
            Log.d(tag, msg);
    }

    public static void print(String tag, String msg) {
        if (isDebug)
            Log.v(tag, msg);
    }
}
