package wallet.lib.core;

import cn.garmevio.interphoto2.R;

/**
 * The wallet's view ids by name: each value is the resource of that name.
 */
public final class IdRes {
    public static final int hall_toolbar_back = R.id.hall_toolbar_back;
    public static final int ll_withdraw = R.id.ll_withdraw;
    public static final int tablayout = R.id.tablayout;
    public static final int tv_earnings = R.id.tv_earnings;
    public static final int viewpager = R.id.viewpager;
    public static final int wallet_tool_bar = R.id.wallet_tool_bar;
}
