/*
 * Extends ThemeBean with a contents list of ZipData, each pairing a filter id with a zip name as
 * plain strings.
 */
package com.elnenor.videologlibs.resource.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 本地（内置或缓存）的主题：内容是各滤镜的 id 与其 zip 包名
 */
public class ThemeBeanLocal extends ThemeBean {

    /**
     * The contents key holds a list here but an object with filters in ThemeBeanNetwork, so JSON
     * must be parsed with the matching subclass.
     */
    @SerializedName("contents")
    private List<ZipData> contents;

    public List<ZipData> getContents() {
        return contents;
    }

    public void setContents(List<ZipData> contents) {
        this.contents = contents;
    }

    public static class ZipData {
        @SerializedName("id")
        private String id;
        @SerializedName("zip")
        private String zip;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getZip() {
            return zip;
        }

        public void setZip(String zip) {
            this.zip = zip;
        }
    }
}
