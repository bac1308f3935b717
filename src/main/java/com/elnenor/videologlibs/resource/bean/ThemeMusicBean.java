/*
 * Holds one theme music group as Gson maps it: id and name strings, a suit flag, and its tracks as
 * a MusicBean list.
 */
package com.elnenor.videologlibs.resource.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 主题音乐组的接口数据：一组音乐
 */
public class ThemeMusicBean {

    @SerializedName("art_id")
    private String artId;
    @SerializedName("stat_id")
    private String statId;
    @SerializedName("name")
    private String name;
    /**
     * group is a String here but an int in MusicBean; comparing the two needs a conversion.
     */
    @SerializedName("group")
    private String group;
    /**
     * suit reads false when the key is absent.
     */
    @SerializedName("suit")
    private boolean suit;
    /**
     * Null when the JSON has no contents key; the list is returned as held, not copied.
     */
    @SerializedName("contents")
    private List<MusicBean> contents;

    public String getArtId() {
        return artId;
    }

    public void setArtId(String artId) {
        this.artId = artId;
    }

    public String getStatId() {
        return statId;
    }

    public void setStatId(String statId) {
        this.statId = statId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getGroup() {
        return group;
    }

    public void setGroup(String group) {
        this.group = group;
    }

    public boolean isSuit() {
        return suit;
    }

    public void setSuit(boolean suit) {
        this.suit = suit;
    }

    public List<MusicBean> getContents() {
        return contents;
    }

    public void setContents(List<MusicBean> contents) {
        this.contents = contents;
    }
}
