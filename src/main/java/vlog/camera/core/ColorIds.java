package vlog.camera.core;

import cn.garmevio.interphoto2.R;

/**
 * The color resources its callers name, by their generated ids.
 */
public final class ColorIds {
    public static final int bg_popup = R.color.bg_popup;
    public static final int white = R.color.white;
    public static final int white_15 = R.color.white_15;
    public static final int white_20 = R.color.white_20;
    public static final int white_30 = R.color.white_30;
    public static final int white_32 = R.color.white_32;
}
