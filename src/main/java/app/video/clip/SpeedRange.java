/*
 * Pairs a speed factor with a source duration. The output duration is their product truncated to
 * an int, and the delta is output minus source. Example: speed 1.5 and source 1000 give output
 * 1500 and delta 500.
 */
package app.video.clip;

/**
 * Usage:
 * <br/> compute output duration
 * */
public class SpeedRange {

    private float speed;
    private int sourceDuration;

    public SpeedRange(float speed, int sourceDuration) {
        this.speed = speed;
        this.sourceDuration = sourceDuration;
    }

    public float getSpeed() {
        return speed;
    }

    public int getDurationDelta() {
        return getOutputDuration() - getSourceDuration();
    }

    public int getSourceDuration() {
        return sourceDuration;
    }

    public int getOutputDuration() {
        return (int) (getSpeed() * getSourceDuration());
    }
}
