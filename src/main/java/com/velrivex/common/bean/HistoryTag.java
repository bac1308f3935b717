/*
 * Pairs a title with its tag type string, both set by the constructor.
 */
package com.velrivex.common.bean;

public class HistoryTag {
    public String mTitle;
    public String mTagType;

    public HistoryTag(String title, String tagType) {
        this.mTitle = title;
        this.mTagType = tagType;
    }
}
