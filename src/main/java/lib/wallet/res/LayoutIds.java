/*
 * Mirrors the wallet's layout ids from the app's generated R class under their own names, so
 * wallet code can inflate them through this class alone.
 */
package lib.wallet.res;

import cn.garmevio.interphoto2.R;

/**
 * The wallet's layouts by name: each value is the resource of that name.
 */
public final class LayoutIds {
    /**
     * Each field equals R.layout's field of the same name; a layout renamed or dropped from the
     * resources breaks compilation here.
     */
    public static final int activity_coupon = R.layout.activity_coupon;
    public static final int mh_wallet_coupon_dialog_convert = R.layout.mh_wallet_coupon_dialog_convert;
    public static final int mh_wallet_coupon_dialog_convert_beauty = R.layout.mh_wallet_coupon_dialog_convert_beauty;
    public static final int mh_wallet_coupon_dialog_delete_batch_confirm = R.layout.mh_wallet_coupon_dialog_delete_batch_confirm;
    public static final int mh_wallet_coupon_dialog_delete_batch_confirm_beauty = R.layout.mh_wallet_coupon_dialog_delete_batch_confirm_beauty;
    public static final int wallet_layout_load_data_animation = R.layout.wallet_layout_load_data_animation;
    public static final int wallet_layout_load_fail = R.layout.wallet_layout_load_fail;
    public static final int wallet_narmal_net_off = R.layout.wallet_narmal_net_off;
    public static final int wallet_toolbar = R.layout.wallet_toolbar;
}
