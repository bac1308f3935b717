/*
 * Saved settings for one voice recording: path, duration, start and end times, a start offset into
 * the audio, volume, an int type, a list of amplitude samples and a second path named
 * mutationPath. Times default to 0 and volume to 1.0f, the same defaults as DraftMusicInfo, and
 * DraftInfo keeps a list of these.
 */
package cn.garmevio.video.draft.bean;

import java.util.ArrayList;

public class DraftRecordInfo {
    private String path;
    private long duration;
    private long startTime = 0;
    private long endTime = 0;
    private long musicStartTime = 0;
    private float volume = 1.0f;
    private int recordType;
    /**
     * Null until set; getter and setter pass the same ArrayList, so samples added through the
     * getter land here.
     */
    private ArrayList<DraftRecordAmplitudeInfo> draftRecordAmplitudeInfos;
    /**
     * Kept alongside path as a second string; the two are set independently.
     */
    private String mutationPath;

    public ArrayList<DraftRecordAmplitudeInfo> getDraftRecordAmplitudeInfos() {
        return draftRecordAmplitudeInfos;
    }

    public long getDuration() {
        return duration;
    }

    public long getEndTime() {
        return endTime;
    }

    public long getMusicStartTime() {
        return musicStartTime;
    }

    public String getMutationPath() {
        return mutationPath;
    }

    public String getPath() {
        return path;
    }

    public int getRecordType() {
        return recordType;
    }

    public long getStartTime() {
        return startTime;
    }

    public float getVolume() {
        return volume;
    }

    public void setDraftRecordAmplitudeInfos(ArrayList<DraftRecordAmplitudeInfo> draftRecordAmplitudeInfos) {
        this.draftRecordAmplitudeInfos = draftRecordAmplitudeInfos;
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

    public void setMutationPath(String mutationPath) {
        this.mutationPath = mutationPath;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setRecordType(int recordType) {
        this.recordType = recordType;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setVolume(float volume) {
        this.volume = volume;
    }
}
