package app.res.ids;

import cn.garmevio.interphoto2.R;

/**
 * The color resources its callers name, by their generated ids.
 */
public final class ColorIds {
    public static final int blue = R.color.blue;
    public static final int white_20 = R.color.white_20;
}
