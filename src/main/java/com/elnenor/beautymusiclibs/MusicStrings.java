/*
 * String resource ids copied from the app's R class under their R names, so code here can look up
 * texts without importing R; no instances.
 */
package com.elnenor.beautymusiclibs;

import cn.garmevio.interphoto2.R;

/**
 * The texts of the music list.
 */
public final class MusicStrings {
    public static final int music_view_cancle = R.string.music_view_cancle;
    public static final int music_view_cut_start = R.string.music_view_cut_start;
    public static final int music_view_finish = R.string.music_view_finish;
    public static final int music_view_labels = R.string.music_view_labels;
    public static final int music_view_share = R.string.music_view_share;
    public static final int music_view_use = R.string.music_view_use;

    /**
     * Private so the class only holds constants.
     */
    private MusicStrings() {
    }
}
