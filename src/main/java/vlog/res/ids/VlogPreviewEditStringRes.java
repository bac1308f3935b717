package vlog.res.ids;

import cn.garmevio.interphoto2.R;

/**
 * The string resources its callers name, by their generated ids.
 */
public final class VlogPreviewEditStringRes {
    public static final int vlog_preview_edit_save = R.string.vlog_preview_edit_save;
}
