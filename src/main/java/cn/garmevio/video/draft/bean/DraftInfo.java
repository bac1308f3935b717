/*
 * Root record of one saved draft, gathering its name, version, source and playback ratios, the
 * list of videos, a DraftVolumeInfo, text overlays, title and end films and voice recordings. It
 * only stores and returns these values; lists are kept and handed back by reference, and every
 * field is null, zero or false until a setter runs. Fields marked deprecated, such as creation
 * time, draft path and the end video, still have working getters and setters.
 */
package cn.garmevio.video.draft.bean;

import java.util.ArrayList;

public class DraftInfo {
    /**
     * 草稿箱名字
     */
    private String draftName;
    /**
     * Deprecated creation time; DraftOrderData carries a createTime of its own.
     */
    @Deprecated
    private long createTime;
    /**
     * 版本号
     */
    private int version;
    /**
     * 原视频比例
     */
    private float originalRatio;
    /**
     * 播放比例
     */
    private int playRatio;
    /**
     * 包含视频所有信息
     */
    private ArrayList<DraftVideoInfo> videoInfos;
    /**
     * 音乐信息
     */
    private DraftVolumeInfo draftVolumeInfo;

    /**
     * Text overlays of the draft, each a DraftTextInfo with its own time range, offset, scale and
     * angle; null until set.
     */
    private ArrayList<DraftTextInfo> draftTextInfos;
    /**
     * 开头标题电影文件
     */
    private DraftFilmInfo draftTitleFilmInfo;
    /**
     * 结尾电影文件
     */
    private DraftFilmInfo draftEndFilmInfo;
    /**
     * 结尾视频
     */
    private DraftEndVideoInfo draftEndVideoInfo;
    /**
     * Deprecated path; getDraftPath and setDraftPath still read and write it.
     */
    @Deprecated
    private String draftPath;

    /**
     * 录音信息
     */
    private ArrayList<DraftRecordInfo> draftRecordInfos;

    public long getCreateTime() {
        return createTime;
    }

    public DraftFilmInfo getDraftEndFilmInfo() {
        return draftEndFilmInfo;
    }

    @Deprecated
    public DraftEndVideoInfo getDraftEndVideoInfo() {
        return draftEndVideoInfo;
    }

    public String getDraftName() {
        return draftName;
    }

    public String getDraftPath() {
        return draftPath;
    }

    public ArrayList<DraftRecordInfo> getDraftRecordInfos() {
        return draftRecordInfos;
    }

    public ArrayList<DraftTextInfo> getDraftTextInfos() {
        return draftTextInfos;
    }

    public DraftFilmInfo getDraftTitleFilmInfo() {
        return draftTitleFilmInfo;
    }

    public DraftVolumeInfo getDraftVolumeInfo() {
        return draftVolumeInfo;
    }

    public float getOriginalRatio() {
        return originalRatio;
    }

    public int getPlayRatio() {
        return playRatio;
    }

    public int getVersion() {
        return version;
    }

    public ArrayList<DraftVideoInfo> getVideoInfos() {
        return videoInfos;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setDraftEndFilmInfo(DraftFilmInfo draftEndFilmInfo) {
        this.draftEndFilmInfo = draftEndFilmInfo;
    }

    @Deprecated
    public void setDraftEndVideoInfo(DraftEndVideoInfo draftEndVideoInfo) {
        this.draftEndVideoInfo = draftEndVideoInfo;
    }

    public void setDraftName(String draftName) {
        this.draftName = draftName;
    }

    public void setDraftPath(String draftPath) {
        this.draftPath = draftPath;
    }

    public void setDraftRecordInfos(ArrayList<DraftRecordInfo> draftRecordInfos) {
        this.draftRecordInfos = draftRecordInfos;
    }

    public void setDraftTextInfos(ArrayList<DraftTextInfo> draftTextInfos) {
        this.draftTextInfos = draftTextInfos;
    }

    public void setDraftTitleFilmInfo(DraftFilmInfo draftTitleFilmInfo) {
        this.draftTitleFilmInfo = draftTitleFilmInfo;
    }

    public void setDraftVolumeInfo(DraftVolumeInfo draftVolumeInfo) {
        this.draftVolumeInfo = draftVolumeInfo;
    }

    public void setOriginalRatio(float originalRatio) {
        this.originalRatio = originalRatio;
    }

    /**
     * playRatio is an int while originalRatio is a float, so the two are not stored in the same
     * form.
     */
    public void setPlayRatio(int playRatio) {
        this.playRatio = playRatio;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    /**
     * Keeps the given list itself; DraftTitleVideoInfo and DraftEndVideoInfo extend
     * DraftVideoInfo, so this list's element type can hold them.
     */
    public void setVideoInfos(ArrayList<DraftVideoInfo> videoInfos) {
        this.videoInfos = videoInfos;
    }
}
