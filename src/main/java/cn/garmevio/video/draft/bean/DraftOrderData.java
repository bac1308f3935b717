/*
 * Summary of a saved draft as listed in the draft grid: name, cover path, version, creation time,
 * total duration and the paths of its video segments. DraftAdapter loads the cover with Glide,
 * shows the duration divided by 1000.0 with an "s" suffix, and shows getVideosSize as the segment
 * count.
 */
package cn.garmevio.video.draft.bean;

import java.util.ArrayList;

public class DraftOrderData {
    /**
     * 草稿箱名称
     */
    private String draftName;
    /**
     * 缩略图地址
     */
    private String coverPath;

    /**
     * 草稿箱版本
     */
    private int version;
    /**
     * 草稿箱创建时间
     */
    private long createTime;
    /**
     * 草稿箱视频时长
     */
    private long duration;
    /**
     * 草稿箱视频列表
     */
    private ArrayList<String> videoPaths;

    public String getCoverPath() {
        return coverPath;
    }

    public long getCreateTime() {
        return createTime;
    }

    public String getDraftName() {
        return draftName;
    }

    public long getDuration() {
        return duration;
    }

    public int getVersion() {
        return version;
    }

    public ArrayList<String> getVideoPaths() {
        return videoPaths;
    }

    /**
     * Counts the stored paths, e.g. three paths give 3, and returns 0 when no list has been set.
     */
    public int getVideosSize(){
        return videoPaths != null ? videoPaths.size() : 0;
    }

    public void setCoverPath(String coverPath) {
        this.coverPath = coverPath;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setDraftName(String draftName) {
        this.draftName = draftName;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public void setVideoPaths(ArrayList<String> videoPaths) {
        this.videoPaths = videoPaths;
    }
}
