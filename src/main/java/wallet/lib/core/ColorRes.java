package wallet.lib.core;

import cn.garmevio.interphoto2.R;

/**
 * The wallet's colours by name: each value is the resource of that name.
 */
public final class ColorRes {
    public static final int bg_color_f5f5f5 = R.color.bg_color_f5f5f5;
    public static final int bg_color_ffffff = R.color.bg_color_ffffff;
}
