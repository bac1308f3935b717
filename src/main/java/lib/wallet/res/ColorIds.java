package lib.wallet.res;

import cn.garmevio.interphoto2.R;

/**
 * The wallet's colours by name: each value is the resource of that name.
 */
public final class ColorIds {
    public static final int bg_color_333333 = R.color.bg_color_333333;
    public static final int bg_color_ffffff = R.color.bg_color_ffffff;
}
