/*
 * One sampled amplitude with its time, kept in a list inside DraftRecordInfo for a recording.
 */
package cn.garmevio.video.draft.bean;

public class DraftRecordAmplitudeInfo {
    private int amplitude;
    private long time;

    public int getAmplitude() {
        return amplitude;
    }

    public long getTime() {
        return time;
    }

    public void setAmplitude(int amplitude) {
        this.amplitude = amplitude;
    }

    public void setTime(long time) {
        this.time = time;
    }
}
