package com.elnenor.socialitylib.ui.widget.emoji;

/**
 * One smiley of the panel: resName is how it is written in a text (e.g. "[微笑]", or
 * "delEmojiBtn" for the delete cell), resId its picture.
 */
public class EmojiInfo {
    public String resName;
    public int resId;
}
