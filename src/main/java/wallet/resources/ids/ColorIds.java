package wallet.resources.ids;

import cn.garmevio.interphoto2.R;

/**
 * The wallet's colours by name: each value is the resource of that name.
 */
public final class ColorIds {
    public static final int _99000000 = R.color._99000000;
    public static final int _ffffff = R.color._ffffff;
    public static final int bg_color_99000000 = R.color.bg_color_99000000;
}
