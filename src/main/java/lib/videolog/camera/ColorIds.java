package lib.videolog.camera;

import cn.garmevio.interphoto2.R;

/**
 * The color resources its callers name, by their generated ids.
 */
public final class ColorIds {
    public static final int bg_popup = R.color.bg_popup;
    public static final int white_30 = R.color.white_30;
    public static final int white_5 = R.color.white_5;
    public static final int white_60 = R.color.white_60;
}
