/*
 * Receives a queue's overall percent progress and one end-of-queue result.
 */
package media.encode.queue;

public interface QueueListener {
    void onProgress(int progress);
    void onFinish(boolean succeeded);
}
