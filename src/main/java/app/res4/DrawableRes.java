/*
 * Gives the preview screen's drawables under their own names; each value is the R.drawable id of
 * the same name.
 */
package app.res4;

import cn.garmevio.interphoto2.R;

/**
 * The drawable resources its callers name, by their generated ids.
 */
public final class DrawableRes {
    /**
     * The value is copied from R.drawable, so it changes whenever the resources are rebuilt.
     */
    public static final int bg_preview_random_bn = R.drawable.bg_preview_random_bn;
    public static final int ic_preview_close = R.drawable.ic_preview_close;
    public static final int ic_preview_edit_mask_l = R.drawable.ic_preview_edit_mask_l;
    public static final int ic_preview_edit_mask_r = R.drawable.ic_preview_edit_mask_r;
    public static final int ic_preview_full = R.drawable.ic_preview_full;
    public static final int ic_preview_play = R.drawable.ic_preview_play;
    public static final int ic_preview_random = R.drawable.ic_preview_random;
    public static final int ic_preview_random_loading = R.drawable.ic_preview_random_loading;

    /**
     * Private, so this stays a holder of constants and is never instantiated.
     */
    private DrawableRes() {
    }
}
