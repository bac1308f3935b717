/*
 * Keeps one shared, lazily created thread pool for background work. init must run first: until
 * then execute and cancel do nothing, because the executor is still null.
 */
package com.elnenor.videotemplatelibs.gles.util;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class GlThreadPool {

    private static ThreadPoolExecutor executor;

    public static void init() {
        if (executor == null) {
            int corePoolSize = 3;
            int maximumPoolSize = 5;
            int keepAliveTime = 60;
            // With an unbounded LinkedBlockingQueue, tasks queue behind the 3 core threads. The
            // pool only grows toward 5 threads when the queue rejects a task, and this queue does
            // not.
            executor = new ThreadPoolExecutor(corePoolSize, maximumPoolSize, keepAliveTime, TimeUnit.SECONDS, new LinkedBlockingQueue<>());
        }
    }


    public static void execute(Runnable runnable) {
        ThreadPoolExecutor current = executor;
        if (current != null) {
            current.execute(runnable);
        }
    }

    public static void cancel(Runnable runnable) {
        ThreadPoolExecutor current = executor;
        if (current != null) {
            // remove only takes out a task that is still queued. A task that is already running is
            // not stopped.
            current.remove(runnable);
        }
    }
}
