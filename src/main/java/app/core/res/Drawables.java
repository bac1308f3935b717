package app.core.res;

import cn.garmevio.interphoto2.R;

/**
 * The drawable resources its callers name, by their generated ids.
 */
public final class Drawables {
    public static final int ic_adjust_frame_shrink = R.drawable.ic_adjust_frame_shrink;
    public static final int ic_adjust_full_screen = R.drawable.ic_adjust_full_screen;
    public static final int ic_adjust_rotate_90 = R.drawable.ic_adjust_rotate_90;
}
