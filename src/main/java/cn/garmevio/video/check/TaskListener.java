/*
 * Start, finish and error callbacks, which the tasks here post on the main thread.
 */
package cn.garmevio.video.check;

public interface TaskListener {
    void onError(String msg);

    void onFinish();

    void onStart();
}
