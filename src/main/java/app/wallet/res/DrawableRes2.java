package app.wallet.res;

import cn.garmevio.interphoto2.R;

/**
 * The wallet's drawables by name: each value is the resource of that name.
 */
public final class DrawableRes2 {
    public static final int bm_icon_circle_no = R.drawable.bm_icon_circle_no;
    public static final int w_bg_coupons_g = R.drawable.w_bg_coupons_g;
    public static final int w_bg_coupons_gopen = R.drawable.w_bg_coupons_gopen;
    public static final int w_ic_close = R.drawable.w_ic_close;
    public static final int w_ic_open = R.drawable.w_ic_open;
}
