/*
 * Saved settings for one music track: path, duration, start and end times, a start point within
 * the music, a volume and an int type. Start, end and music start default to 0 and volume to 1.0f;
 * these fields and defaults match DraftRecordInfo's, which has recordType in place of musicType.
 */
package cn.garmevio.video.draft.bean;

public class DraftMusicInfo {
    private String path;
    private long duration;
    private long startTime = 0;
    private long endTime = 0;
    private long musicStartTime = 0;
    /**
     * 1.0f is only the starting value; the setter accepts any float.
     */
    private float volume = 1.0f;
    private int musicType;

    public long getDuration() {
        return duration;
    }

    public long getEndTime() {
        return endTime;
    }

    public long getMusicStartTime() {
        return musicStartTime;
    }

    public int getMusicType() {
        return musicType;
    }

    public String getPath() {
        return path;
    }

    public long getStartTime() {
        return startTime;
    }

    public float getVolume() {
        return volume;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void setMusicStartTime(long musicStartTime) {
        this.musicStartTime = musicStartTime;
    }

    public void setMusicType(int musicType) {
        this.musicType = musicType;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setVolume(float volume) {
        this.volume = volume;
    }

}
