package lib.wallet.res;

import cn.garmevio.interphoto2.R;

/**
 * The wallet's drawables by name: each value is the resource of that name.
 */
public final class DrawableRes2 {
    public static final int wallet_bg = R.drawable.wallet_bg;
    public static final int wallet_toolbar_back_selector = R.drawable.wallet_toolbar_back_selector;
    public static final int wallet_toolbar_back_selector_beauty = R.drawable.wallet_toolbar_back_selector_beauty;
    public static final int wallet_toolbar_back_selector_jane = R.drawable.wallet_toolbar_back_selector_jane;
}
