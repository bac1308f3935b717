/*
 * Frame source driven by the encode task: sized, flushed, polled per frame, then finished or
 * cancelled.
 */
package media.encode.task;

public interface Encoder {
    void setSize(int width, int height);

    void flush();


    FrameInfo2 nextFrame();

    void cancel();

    void finish();

}
