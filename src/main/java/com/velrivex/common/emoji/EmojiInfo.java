package com.velrivex.common.emoji;

/**
 * One emoji picked in an emoji panel: resName is how it is written in a text (e.g. "[微笑]").
 */
public class EmojiInfo {
    public String resName;
    public int resId;
}
