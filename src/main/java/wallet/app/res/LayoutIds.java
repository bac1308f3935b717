package wallet.app.res;

import cn.garmevio.interphoto2.R;

/**
 * The wallet's layouts by name: each value is the resource of that name.
 */
public final class LayoutIds {
    public static final int mh_wallet_coupon_item_expired = R.layout.mh_wallet_coupon_item_expired;
    public static final int mh_wallet_coupon_item_used = R.layout.mh_wallet_coupon_item_used;
}
