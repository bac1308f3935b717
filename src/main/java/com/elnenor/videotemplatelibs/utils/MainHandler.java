package com.elnenor.videotemplatelibs.utils;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs work on the main thread. init must run once before post.
 */
public class MainHandler {
    private static volatile Handler handler;

    public static void init() {
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }
    }

    public static void post(Runnable runnable) {
        handler.post(runnable);
    }
}
