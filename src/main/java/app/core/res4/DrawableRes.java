package app.core.res4;

import cn.garmevio.interphoto2.R;

/**
 * The drawable resources its callers name, by their generated ids.
 */
public final class DrawableRes {
    public static final int bg_preview_dlg_loading = R.drawable.bg_preview_dlg_loading;
    public static final int ic_preview_loading = R.drawable.ic_preview_loading;
}
