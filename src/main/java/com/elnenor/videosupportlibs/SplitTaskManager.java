package com.elnenor.videosupportlibs;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * Runs the video tasks (split, remux, export) one after another on a background thread.
 */
public final class SplitTaskManager {

    private static final SplitTaskManager INSTANCE = new SplitTaskManager();

    private ExecutorService executor = newExecutor();

    private SplitTaskManager() {
    }

    public static SplitTaskManager getInstance() {
        return INSTANCE;
    }

    private static ExecutorService newExecutor() {
        return Executors.newSingleThreadExecutor(r -> {
            Thread thread = new Thread(r, "video-task");
            thread.setDaemon(true);
            return thread;
        });
    }

    /** Queues the task; it runs once the tasks before it are done. */
    public synchronized Future<?> addTask(Runnable task) {
        return executor.submit(task);
    }

    /** Drops the tasks still waiting and interrupts the one running; later tasks run as usual. */
    public synchronized void cancelAll() {
        executor.shutdownNow();
        executor = newExecutor();
    }
}
