/*
 * Runs a queue of tasks on a fixed thread pool with at most maxThreads in flight, and merges their
 * progress into one percentage. start() launches the first batch. Each task reports back through
 * onTaskProgress and onTaskFinished, and every finish starts the next polled task. Only the change
 * in each task's last reported percent, divided by the task count, is added to the overall figure.
 * setListener must be called before start, because progress is only accumulated while a listener
 * is set.
 */
package media.encode.queue;

import java.util.ArrayList;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class TaskQueue implements TaskListener {
    private volatile Queue<QueueTask> queue;
    private ExecutorService executor;
    private volatile int maxThreads;
    private volatile int total;
    private volatile int completed;
    private volatile int succeeded;
    private List<QueueTask> running;
    private QueueListener listener;
    private volatile boolean cancelled;
    private volatile float progress;
    /**
     * Holds the last percent reported by each running task. An entry exists only between startNext
     * and onTaskDone, so late callbacks find none and are dropped.
     */
    private ConcurrentHashMap<QueueTask, Integer> taskProgress;

    public TaskQueue(Queue<QueueTask> tasks, int maxThreads) {
        total = tasks.size();
        queue = tasks;
        executor = Executors.newFixedThreadPool(maxThreads);
        this.maxThreads = maxThreads;
        running = new ArrayList<>();
        completed = 0;
        succeeded = 0;
        taskProgress = new ConcurrentHashMap<>();
    }

    public void setListener(QueueListener listener) {
        this.listener = listener;
    }

    private synchronized void addProgress(float percent) {
        if (listener != null) {
            progress += percent;
            if (progress > 100)
                progress = 100;
            listener.onProgress((int) (progress));
        }
    }

    /**
     * Runs on the finishing task's thread. Once nothing is queued and completed reaches total, it
     * reports the end and shuts the pool, after which startNext starts nothing.
     */
    private synchronized void onTaskDone(QueueTask task) {
        completed++;
        if (task != null && task.isSucceeded()) {
            succeeded++;
        }
        running.remove(task);
        taskProgress.remove(task);
        if (isIdle()) {
            if (listener != null) {
                listener.onFinish(!cancelled && succeeded == 0);
            }
            executor.shutdown();
        }
        startNext();
    }

    private synchronized void updateTaskProgress(QueueTask task, int percent) {
        if (task == null || task.isSucceeded() || !taskProgress.containsKey(task)) {
            return;
        }
        Integer old = taskProgress.get(task);
        if (old == null)
            return;
        float progress = 0;
        // Example with 4 tasks: a task moving from 20 to 60 adds (60 - 20) / 4 = 10 points to the
        // overall progress.
        if (total != 0) {
            progress = (float) (percent - old) / total;
        }
        addProgress(progress);
        taskProgress.put(task, percent);
    }

    private synchronized void startNext() {
        if (!isIdle()) {
            QueueTask task = queue.poll();
            if (task != null) {
                // Registered at 0 before execution so that its first progress callback finds an
                // entry to diff against.
                taskProgress.put(task, 0);
                task.setListener(this);
                running.add(task);
                executor.execute(task);
            }
        }
    }

    public synchronized void cancelAll() {
        cancelled =true;
        queue.clear();
        for (QueueTask task : running) {
            task.cancel();
        }
        // Setting cancelled makes isIdle return true, so startNext launches nothing more, and any
        // running task that still finishes triggers the final onFinish.
        total = completed = succeeded = 0;
        executor.shutdown();
    }

    @Override
    public void onTaskFinished(QueueTask task) {
        updateTaskProgress(task, 100);
        onTaskDone(task);
    }

    @Override
    public void onTaskProgress(QueueTask task, int progress) {
        updateTaskProgress(task, progress);
    }

    public synchronized boolean isIdle() {
        if (queue == null || cancelled)
            return true;
        // Idle when every counted task has completed and nothing is left to poll.
        return !(completed < total || !queue.isEmpty());
    }

    public void start() {
        progress = 0;
        int count = Math.min(maxThreads, total);
        for (int i = 0; i < count; i++) {
            startNext();
        }
    }
}
