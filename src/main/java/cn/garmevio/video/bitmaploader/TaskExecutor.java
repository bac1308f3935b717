/*
 * Lazily creates one shared cached thread pool behind a double-checked singleton; the volatile
 * instance field lets other threads see a fully built object. shutdown stops the pool and clears
 * the singleton, so the next getInstance builds a new pool, while execute on an old reference
 * silently drops tasks.
 */
package cn.garmevio.video.bitmaploader;

import androidx.annotation.Nullable;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class TaskExecutor {

    @Nullable
    private ExecutorService executor;
    private static volatile TaskExecutor instance;

    private TaskExecutor() {
        executor = Executors.newCachedThreadPool();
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


    public void shutdown() {
        if (executor != null) {
            executor.shutdown();
            executor = null;
        }
        instance = null;
    }

    public void execute(Runnable task) {
        if (task == null || executor == null) return;
        executor.execute(task);
    }
}
