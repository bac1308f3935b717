/*
 * Wraps android.util.Log so that debug, info and error output happens only while isDebug is true.
 * String.valueOf turns a null message into the text "null".
 */
package com.elnenor.beautymall.utils;

import android.util.Log;

/**
 * 商城日志：调试开关打开时才输出
 */
public class BLog {

    /**
     * Public and mutable, so any caller can switch all output on or off at run time.
     */
    public static boolean isDebug = true;

    public static void d(String tag, String msg) {
        if (isDebug) {
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void i(String tag, String msg) {
        if (isDebug) {
            Log.i(tag, String.valueOf(msg));
        }
    }

    public static void e(String tag, String msg) {
        if (isDebug) {
            Log.e(tag, String.valueOf(msg));
        }
    }

    /** 不带标签的日志，标签用 "BLog" */
    public static void i(String msg) {
        // Same check as the tagged form, with the fixed tag "BLog".
        i("BLog", msg);
    }

    public static void e(String msg) {
        e("BLog", msg);
    }
}
