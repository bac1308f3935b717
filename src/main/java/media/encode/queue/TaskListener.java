/*
 * Per-task callbacks through which a task reports progress and completion to its queue.
 */
package media.encode.queue;

public interface TaskListener {
    void onTaskFinished(QueueTask task);
    void onTaskProgress(QueueTask task,int progress);
}
