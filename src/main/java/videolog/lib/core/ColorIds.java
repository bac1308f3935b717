package videolog.lib.core;

import cn.garmevio.interphoto2.R;

/**
 * The color resources its callers name, by their generated ids.
 */
public final class ColorIds {
    public static final int black_20 = R.color.black_20;
    public static final int black_85 = R.color.black_85;
}
