/*
 * A runnable work item that a queue can observe, cancel and ask about success.
 */
package media.encode.queue;

public interface QueueTask extends Runnable {
    void setListener(TaskListener listener);
    void cancel();
    boolean isSucceeded();
}
