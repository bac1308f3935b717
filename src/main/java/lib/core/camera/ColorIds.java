package lib.core.camera;

import cn.garmevio.interphoto2.R;

/**
 * The color resources its callers name, by their generated ids.
 */
public final class ColorIds {
    public static final int black_50 = R.color.black_50;
}
