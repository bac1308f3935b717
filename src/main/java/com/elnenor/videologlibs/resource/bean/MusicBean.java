/*
 * Holds one music track as Gson maps it from JSON, with its tags as a nested Tag list of id and
 * content strings. Every field is a plain getter/setter pair, and since the class also serves the
 * local cache, the @SerializedName keys must match both the server data and what was written
 * earlier.
 */
package com.elnenor.videologlibs.resource.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 音乐资源的接口数据（也用于本地缓存）
 */
public class MusicBean {

    /**
     * group is an int here, while ThemeMusicBean maps its own group key as a String; JSON meant
     * for this field must hold a number.
     */
    @SerializedName("group")
    private int group;
    /**
     * music_id and stat_id are kept as strings; no numeric parsing happens in the bean.
     */
    @SerializedName("music_id")
    private String musicId;
    @SerializedName("search_key")
    private String searchKey;
    @SerializedName("stat_id")
    private String statId;
    @SerializedName("cover")
    private String cover;
    @SerializedName("name")
    private String name;
    @SerializedName("copyright")
    private String copyright;
    @SerializedName("desc")
    private String desc;
    /**
     * duration, start_time and end_time are kept as strings, so any number or time format inside
     * them is parsed by callers, not here.
     */
    @SerializedName("duration")
    private String duration;
    /**
     * download_url and music_url, like download_res and music_res, are separate keys; the bean
     * keeps both pairs without relating them.
     */
    @SerializedName("download_url")
    private String downloadUrl;
    @SerializedName("music_url")
    private String musicUrl;
    @SerializedName("start_time")
    private String startTime;
    @SerializedName("end_time")
    private String endTime;
    @SerializedName("download_res")
    private String downloadRes;
    @SerializedName("music_res")
    private String musicRes;
    /**
     * label is a single string beside the tags list; nothing here combines them.
     */
    @SerializedName("label")
    private String label;
    /**
     * Null when the JSON has no tags key; Tag entries keep whatever id and content strings arrive.
     */
    @SerializedName("tags")
    private List<Tag> tags;

    public int getGroup() {
        return group;
    }

    public void setGroup(int group) {
        this.group = group;
    }

    public String getMusicId() {
        return musicId;
    }

    public void setMusicId(String musicId) {
        this.musicId = musicId;
    }

    public String getSearchKey() {
        return searchKey;
    }

    public void setSearchKey(String searchKey) {
        this.searchKey = searchKey;
    }

    public String getStatId() {
        return statId;
    }

    public void setStatId(String statId) {
        this.statId = statId;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCopyright() {
        return copyright;
    }

    public void setCopyright(String copyright) {
        this.copyright = copyright;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public String getMusicUrl() {
        return musicUrl;
    }

    public void setMusicUrl(String musicUrl) {
        this.musicUrl = musicUrl;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getDownloadRes() {
        return downloadRes;
    }

    public void setDownloadRes(String downloadRes) {
        this.downloadRes = downloadRes;
    }

    public String getMusicRes() {
        return musicRes;
    }

    public void setMusicRes(String musicRes) {
        this.musicRes = musicRes;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    /**
     * Returns the held list itself, not a copy.
     */
    public List<Tag> getTags() {
        return tags;
    }

    public void setTags(List<Tag> tags) {
        this.tags = tags;
    }

    /**
     * One tag of a track; its id and content are both strings with no checks.
     */
    public static class Tag {
        @SerializedName("id")
        private String id;
        @SerializedName("content")
        private String content;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }
    }
}
