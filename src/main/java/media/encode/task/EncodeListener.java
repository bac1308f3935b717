/*
 * Receives an encode task's percent progress and its final success flag.
 */
package media.encode.task;

public interface EncodeListener {
    void onProgress(int progress);

    void onFinish(boolean succeeded);
}
