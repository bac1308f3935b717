/*
 * Each constant holds the id that the generated R class gives the string of the same name, so
 * renaming or deleting that string stops this file from compiling.
 */
package vlog.resource.ids;

import cn.garmevio.interphoto2.R;

/**
 * The string resources its callers name, by their generated ids.
 */
public final class StringRes2 {
    public static final int vlog_preview_edit_frame_adjust_cancel = R.string.vlog_preview_edit_frame_adjust_cancel;
    public static final int vlog_preview_edit_frame_adjust_ok = R.string.vlog_preview_edit_frame_adjust_ok;
    public static final int vlog_preview_edit_frame_adjust_tip = R.string.vlog_preview_edit_frame_adjust_tip;
    public static final int vlog_preview_edit_frame_adjust_title = R.string.vlog_preview_edit_frame_adjust_title;
}
