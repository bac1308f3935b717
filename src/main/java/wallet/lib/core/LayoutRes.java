package wallet.lib.core;

import cn.garmevio.interphoto2.R;

/**
 * The wallet's layouts by name: each value is the resource of that name.
 */
public final class LayoutRes {
    public static final int activity_mall_earnings = R.layout.activity_mall_earnings;
}
