package app.camera.filter;

import cn.garmevio.interphoto2.R;

/**
 * The drawable resources its callers name, by their generated ids.
 */
public final class DrawableIds {
    public static final int ic_filter_guide_bg = R.drawable.ic_filter_guide_bg;
    public static final int ic_filter_guide_pointer = R.drawable.ic_filter_guide_pointer;
    public static final int ic_random = R.drawable.ic_random;
}
