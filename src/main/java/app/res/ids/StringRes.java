package app.res.ids;

import cn.garmevio.interphoto2.R;

/**
 * The string resources its callers name, by their generated ids.
 */
public final class StringRes {
    public static final int vlog_preview_edit_title = R.string.vlog_preview_edit_title;
    public static final int vlog_preview_edit_what_is_clip = R.string.vlog_preview_edit_what_is_clip;
    public static final int vlog_prreview_edit_music_time = R.string.vlog_prreview_edit_music_time;
}
