/*
 * Lazily creates one process-wide executor backed by a three-thread pool and runs submitted tasks
 * on it. shutdown() stops the pool and clears the singleton, after which getInstance() builds a
 * fresh one.
 */
package com.elnenor.videosupportlibs;

import androidx.annotation.Nullable;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class TaskExecutor {
    /**
     * volatile lets the double-checked lock in getInstance publish a fully constructed instance to
     * other threads.
     */
    private static volatile TaskExecutor instance;
    @Nullable
    private ExecutorService executor;

    private TaskExecutor() {
        this.executor = Executors.newFixedThreadPool(3);
    }

    public static TaskExecutor getInstance() {
        if (instance == null) {
            synchronized (TaskExecutor.class) {
                if (instance == null) {
                    instance = new TaskExecutor();
                }
            }
        }
        return instance;
    }

    public synchronized void shutdown() {
        if (executor != null) {
            executor.shutdown();
            executor = null;
        }
        instance = null;
    }

    /**
     * Null tasks are dropped silently, as are tasks given to an old reference after shutdown.
     */
    public synchronized void execute(Runnable task) {
        if (task != null && executor != null) {
            executor.execute(task);
        }
    }
}
