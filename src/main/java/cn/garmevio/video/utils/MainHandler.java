/*
 * Holds one Handler on the main Looper, created by ensureHandler; until then cancelPending does
 * nothing, and afterwards it drops every pending callback and message.
 */
package cn.garmevio.video.utils;

import android.os.Handler;
import android.os.Looper;

public class MainHandler {
    private static volatile Handler handler;
    @SuppressWarnings("unused")
    public static void ensureHandler() {
        if(handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }
    }
    public static void cancelPending() {
        if(handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

}
