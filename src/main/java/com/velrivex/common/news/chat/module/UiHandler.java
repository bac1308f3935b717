package com.velrivex.common.news.chat.module;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.lang.ref.WeakReference;

/**
 * The chat screen's main-thread handler: runs work on the UI thread while its activity lives.
 */
public class UiHandler extends Handler {

    private final WeakReference<Activity> activityRef;

    public UiHandler(Activity activity) {
        super(Looper.getMainLooper());
        activityRef = new WeakReference<>(activity);
    }

    private boolean isAlive() {
        Activity activity = activityRef.get();
        return activity != null && !activity.isFinishing();
    }

    public void runOnUi(final Runnable task) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            if (isAlive()) {
                task.run();
            }
        } else {
            runOnUiDelayed(task, 0);
        }
    }

    public void runOnUiDelayed(final Runnable task, long delayMillis) {
        postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isAlive()) {
                    task.run();
                }
            }
        }, delayMillis);
    }

    /** Drops the queued work with this token; a null token drops all. */
    public void cancelAll(Object token) {
        removeCallbacksAndMessages(token);
    }
}
