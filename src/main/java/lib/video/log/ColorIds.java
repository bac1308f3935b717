package lib.video.log;

import cn.garmevio.interphoto2.R;

/**
 * The color resources its callers name, by their generated ids.
 */
public final class ColorIds {
    public static final int white = R.color.white;
    public static final int white_30 = R.color.white_30;
    public static final int white_40 = R.color.white_40;
}
