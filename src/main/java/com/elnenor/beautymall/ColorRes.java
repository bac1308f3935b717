package com.elnenor.beautymall;

import cn.garmevio.interphoto2.R;

/**
 * The colours of the mall by name: each value is the color resource of that name.
 */
public final class ColorRes {
    public static final int bm_color_33aaaaaa = R.color.bm_color_33aaaaaa;
    public static final int bm_color_666666 = R.color.bm_color_666666;
    public static final int bm_color_99000000 = R.color.bm_color_99000000;
    public static final int bm_color_999999 = R.color.bm_color_999999;
    public static final int bm_color_d9ad5d = R.color.bm_color_d9ad5d;
    public static final int bm_color_e56866 = R.color.bm_color_e56866;
    public static final int bm_color_f5f5f5 = R.color.bm_color_f5f5f5;
    public static final int bm_color_ffffff = R.color.bm_color_ffffff;
}
