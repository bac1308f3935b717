/*
 * Mirrors the R.string ids of the vlog preview crop screen's texts under their resource names, so
 * callers reach them through this class; the values are fixed by the resource build.
 */
package edit.av.res;

import cn.garmevio.interphoto2.R;

/**
 * The string resources its callers name, by their generated ids.
 */
public final class StringRes2 {
    public static final int vlog_preview_edit_crop_cancel = R.string.vlog_preview_edit_crop_cancel;
    public static final int vlog_preview_edit_crop_max_tip = R.string.vlog_preview_edit_crop_max_tip;
    public static final int vlog_preview_edit_crop_min_tip = R.string.vlog_preview_edit_crop_min_tip;
    public static final int vlog_preview_edit_crop_ok = R.string.vlog_preview_edit_crop_ok;
    public static final int vlog_preview_edit_crop_tip = R.string.vlog_preview_edit_crop_tip;
    public static final int vlog_preview_edit_crop_title = R.string.vlog_preview_edit_crop_title;
}
