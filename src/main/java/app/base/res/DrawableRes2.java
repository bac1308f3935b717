/*
 * Holds seven generated drawable ids as static final int constants, each taken from R.drawable
 * under the same name.
 */
package app.base.res;

import cn.garmevio.interphoto2.R;

/**
 * The drawable resources its callers name, by their generated ids.
 */
public final class DrawableRes2 {
    public static final int bg_preview_dlg_loading = R.drawable.bg_preview_dlg_loading;
    public static final int bg_preview_music_select = R.drawable.bg_preview_music_select;
    public static final int ic_adjust_frame_shrink = R.drawable.ic_adjust_frame_shrink;
    public static final int ic_adjust_full_screen = R.drawable.ic_adjust_full_screen;
    public static final int ic_adjust_rotate_90 = R.drawable.ic_adjust_rotate_90;
    public static final int ic_preview_loading = R.drawable.ic_preview_loading;
    public static final int music_item_progress = R.drawable.music_item_progress;

    /**
     * The private constructor means no instance can be made outside the class; callers use the
     * static fields.
     */
    private DrawableRes2() {
    }
}
