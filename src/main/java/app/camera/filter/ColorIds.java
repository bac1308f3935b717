package app.camera.filter;

import cn.garmevio.interphoto2.R;

/**
 * The color resources its callers name, by their generated ids.
 */
public final class ColorIds {
    public static final int bg_filter = R.color.bg_filter;
    public static final int white = R.color.white;
    public static final int white_30 = R.color.white_30;
}
