/*
 * Mirrors the app's generated drawable ids under the same names, for the camera code in this
 * package; it holds no state or logic.
 */
package lib.videolog.camera;

import cn.garmevio.interphoto2.R;

/**
 * The drawable resources its callers name, by their generated ids.
 */
public final class DrawableIds {
    /**
     * Each value is R.drawable's field of that name, so removing the drawable stops this class
     * compiling.
     */
    public static final int ic_7s_mode_down = R.drawable.ic_7s_mode_down;
    public static final int ic_7s_mode_up = R.drawable.ic_7s_mode_up;
    public static final int ic_delect_video = R.drawable.ic_delect_video;
    public static final int ic_free_mode_down = R.drawable.ic_free_mode_down;
    public static final int ic_free_mode_up = R.drawable.ic_free_mode_up;
    public static final int ic_section_mode_down = R.drawable.ic_section_mode_down;
    public static final int ic_section_mode_up = R.drawable.ic_section_mode_up;
}
