package vlog.res.ids;

import cn.garmevio.interphoto2.R;

/**
 * The drawable resources its callers name, by their generated ids.
 */
public final class VlogPreviewEditDrawableIds {
    public static final int bg_save_bn = R.drawable.bg_save_bn;
    public static final int ic_preview_edit_save = R.drawable.ic_preview_edit_save;
    public static final int ic_preview_edit_save_interphoto = R.drawable.ic_preview_edit_save_interphoto;
}
