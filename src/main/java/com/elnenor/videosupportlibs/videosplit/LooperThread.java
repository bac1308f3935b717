/*
 * Background thread with its own Looper and Handler that runs posted Runnables one by one, in
 * order. The constructor starts the thread, and every post or removal first waits on a latch until
 * run() has created the handler, so callers may post right after construction.
 */
package com.elnenor.videosupportlibs.videosplit;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.CountDownLatch;

public class LooperThread extends Thread {
    private volatile Handler handler = null;
    private CountDownLatch readyLatch = new CountDownLatch(1);

    public LooperThread(String name) {
        setName(name);
        start();
    }

    public void removeAllTasks() {
        try {
            // Blocks until the handler exists; the latch opens once and stays open.
            readyLatch.await();
            handler.removeCallbacksAndMessages(null);
        } catch (Exception e) {
        }
    }

    public void postTask(Runnable task) {
        postTaskDelayed(task, 0);
    }

    /**
     * A delay of zero or less posts the task to run as soon as possible.
     */
    public void postTaskDelayed(Runnable task, long ms) {
        try {
            readyLatch.await();
            if (ms <= 0) {
                handler.post(task);
            } else {
                handler.postDelayed(task, ms);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Stops the looper of the calling thread, so it ends this thread only when called from a task
     * running on it.
     */
    public void quit() {
        Looper.myLooper().quitSafely();
    }

    @Override
    public void run() {
        Looper.prepare();
        handler = new Handler();
        readyLatch.countDown();
        Looper.loop();
    }
}
