/*
 * Process-wide handler for uncaught exceptions. init installs the single instance as the default
 * handler and keeps the handler it replaced. Each uncaught throwable is logged with the static tag
 * and then passed on to that earlier handler.
 */
package com.elnenor.beautymall.utils;

import android.content.Context;
import android.util.Log;

/**
 * 调试模式下的未捕获异常记录：先打出带标签的日志，再交给原来的处理者
 */
public class ExceptionCatcher implements Thread.UncaughtExceptionHandler {

    private static String sTag = "ExceptionCatcher";
    private static ExceptionCatcher sInstance;
    private Thread.UncaughtExceptionHandler mDefaultHandler;
    private Context mContext;

    private ExceptionCatcher() {
    }

    public static void setTag(String tag) {
        sTag = tag;
    }

    /**
     * Synchronized so that concurrent first calls create one instance.
     */
    public static synchronized ExceptionCatcher getInstance() {
        if (sInstance == null) {
            sInstance = new ExceptionCatcher();
        }
        return sInstance;
    }

    public void init(Context context) {
        mContext = context;
        Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
        // A repeated init neither installs twice nor stores this object as the earlier handler,
        // which would make uncaughtException call itself without end.
        if (current != this) {
            mDefaultHandler = current;
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    @Override
    public void uncaughtException(Thread t, Throwable e) {
        Log.e(sTag, "uncaught in " + t.getName(), e);
        // With no earlier handler, the exception is only logged.
        if (mDefaultHandler != null) {
            mDefaultHandler.uncaughtException(t, e);
        }
    }
}
