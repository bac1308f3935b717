/*
 * Plain holder for one Vlog list entry, filled by the list loader from a JSON item. It exposes the
 * cover and video URLs, author, avatar, template, tips, video duration and video scale through
 * getters for the list and player views.
 */
package com.elnenor.videologlibs.vlog.bean;

/**
 * @Description：VLog视频数据
 */
public class VLogVideoItem {
    private String coverUrl;
    private String videoUrl;
    private String author;
    private String avatar;

    private String template;
    private String tips;

    /**
     * Set from the integer video_time field of the reply.
     */
    private int videoTime;
    private String videoScale;

    public void setId(String id) {
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setOrder(String order) {
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getAuthor() {
        return author;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAddTime(String addTime) {

    }

    public void setUpdateTime(String updateTime) {

    }

    public void setAuthorId(String authorId) {

    }

    public String getTemplate() {
        return template;
    }

    public void setTemplate(String template) {
        this.template = template;
    }

    public void setTips(String tips) {
        this.tips = tips;
    }

    public void setBottonText(String bottonText) {

    }

    public void setVideoTime(int videoTime) {
        this.videoTime = videoTime;
    }

    public int getVideoTime() {
        return videoTime;
    }

    public void setVideoScale(String videoScale) {
        this.videoScale = videoScale;
    }

    public String getVideoScale() {
        return videoScale;
    }

    public void setOnline(String is_online) {

    }

    public String getTips() {
        return tips;
    }

    public void setTitle(String title) {
    }

}
