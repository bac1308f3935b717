package app.res.anim;

import android.os.SystemClock;

/**
 * A value that moves from one number to another over time: eased over a given duration
 * (init / startScroll), or thrown with a start velocity and a constant deceleration until it
 * reaches its target (startFling). Read it with getCurrentValue while isFinished is false.
 */
public class FlingScroller {
    private float from;
    private float to;
    private long duration;
    private long startTime;
    private long delay;
    private float velocity;
    private float accel;
    private boolean fling;
    private boolean finished = true;
    private int frameInterval = 1000 / 60;

    /**
     * Eases from start to end over duration ms, starting now.
     */
    public void init(float start, float end, long duration) {
        this.from = start;
        this.to = end;
        this.duration = Math.max(0, duration);
        this.delay = 0;
        this.fling = false;
        this.startTime = SystemClock.uptimeMillis();
        this.finished = false;
    }

    public void startScroll(int start, int end, long duration) {
        init(start, end, duration);
    }

    /**
     * Moves from start by velocity (px/s) with accel (px/s², against the velocity) after delay ms,
     * and stops at end.
     */
    public void startFling(int start, int end, long delay, float velocity, float accel) {
        this.from = start;
        this.to = end;
        this.delay = Math.max(0, delay);
        this.velocity = velocity;
        this.accel = accel;
        this.fling = true;
        this.startTime = SystemClock.uptimeMillis();
        this.finished = false;
        if (accel == 0 || velocity == 0) {
            duration = 0;
        } else {
            duration = (long) (Math.abs(velocity / accel) * 1000);
        }
    }

    public void setStep(int ms) {
        setFrameInterval(ms);
    }

    public void setFrameInterval(int ms) {
        frameInterval = Math.max(1, ms);
    }

    public int getFrameInterval() {
        return frameInterval;
    }

    public void abort() {
        finished = true;
    }

    public boolean isFinished() {
        if (!finished && SystemClock.uptimeMillis() - startTime - delay >= duration) {
            finished = true;
        }
        return finished;
    }

    public float getCurrentValue() {
        return valueAt(SystemClock.uptimeMillis() - startTime);
    }

    /**
     * The values of the current motion every frameMs ms over durationMs ms, the last one being the
     * end value; at least two values.
     */
    public float[] computeFrames(int durationMs, int frameMs) {
        int count = Math.max(2, durationMs / Math.max(1, frameMs) + 1);
        float[] frames = new float[count];
        for (int i = 0; i < count; i++) {
            float t = (float) i / (count - 1);
            frames[i] = fling ? (i == count - 1 ? to : valueAt(Math.round(t * durationMs)))
                    : from + (to - from) * ease(t);
        }
        return frames;
    }

    private float valueAt(long elapsed) {
        long t = elapsed - delay;
        if (t <= 0) {
            return from;
        }
        if (t >= duration) {
            return to;
        }
        if (fling) {
            float s = t / 1000f;
            float value = from + velocity * s + accel * s * s / 2;
            if ((to >= from && value > to) || (to < from && value < to)) {
                return to;
            }
            return value;
        }
        return from + (to - from) * ease((float) t / duration);
    }

    /**
     * Decelerating curve: fast at first, slow near the end.
     */
    private static float ease(float t) {
        float r = 1 - t;
        return 1 - r * r;
    }
}
