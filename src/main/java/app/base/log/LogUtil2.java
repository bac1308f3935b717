/*
 * Sends debug and info messages to Log.d and Log.i, tag and text unchanged.
 */
package app.base.log;

import android.util.Log;

/**
 * Thin wrapper over android.util.Log.
 */
public class LogUtil2 {
    public static void debug(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void info(String tag, String msg) {
        Log.i(tag, msg);
    }
}
