/*
 * Re-exports view ids from the app's generated R class as constants of this package, so code here
 * can use them without importing R. Each field copies the R.id value of the same name, so renaming
 * a layout id means updating the matching line here. The private constructor prevents instances.
 */
package com.elnenor.beautymusiclibs;

import cn.garmevio.interphoto2.R;

/**
 * The view ids of the music list's layouts.
 */
public final class IdResources {
    /**
     * Field names keep R's spelling exactly, so each reads the same as the id in the layout files.
     */
    public static final int music_bar = R.id.music_bar;
    public static final int music_complete_btn = R.id.music_complete_btn;
    public static final int music_end_time = R.id.music_end_time;
    public static final int music_http = R.id.music_http;
    public static final int music_label = R.id.music_label;
    public static final int music_label_item = R.id.music_label_item;
    public static final int music_label_root = R.id.music_label_root;
    public static final int music_mave_zone = R.id.music_mave_zone;
    public static final int music_name = R.id.music_name;
    public static final int music_null = R.id.music_null;
    public static final int music_play_state_icon = R.id.music_play_state_icon;
    public static final int music_progress = R.id.music_progress;
    public static final int music_progress_root = R.id.music_progress_root;
    public static final int music_progress_tv = R.id.music_progress_tv;
    public static final int music_round_cover = R.id.music_round_cover;
    public static final int music_round_cover_zone = R.id.music_round_cover_zone;
    public static final int music_source = R.id.music_source;
    public static final int music_start_time = R.id.music_start_time;
    public static final int music_tab_select_line = R.id.music_tab_select_line;
    public static final int music_type = R.id.music_type;
    public static final int music_type_bar = R.id.music_type_bar;
    public static final int music_use_btn = R.id.music_use_btn;
    public static final int music_wave_scroll = R.id.music_wave_scroll;
    public static final int music_wave_view = R.id.music_wave_view;

    /**
     * No instances; the class exists only to hold these constants.
     */
    private IdResources() {
    }
}
