/*
 * One polled frame: time and duration drive progress, and end stops the encode loop.
 */
package media.encode.task;

public class FrameInfo2 {
    public long time;
    public long duration;
    public boolean end;
}
