package lib.camera.core;

import cn.garmevio.interphoto2.R;

/**
 * The color resources its callers name, by their generated ids.
 */
public final class ColorIds {
    public static final int black_25 = R.color.black_25;
}
