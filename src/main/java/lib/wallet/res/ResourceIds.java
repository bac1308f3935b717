/*
 * Mirrors the wallet's view ids from the app's generated R class under their own names, so wallet
 * code can look its views up through this one class; it keeps no state.
 */
package lib.wallet.res;

import cn.garmevio.interphoto2.R;

/**
 * The wallet's view ids by name: each value is the resource of that name.
 */
public final class ResourceIds {
    /**
     * Each field is the R.id value of the same name, so these ids match only views in layouts that
     * declare them; a renamed id must be renamed here as well.
     */
    public static final int beauty_loading_bg = R.id.beauty_loading_bg;
    public static final int fl_coupon_container = R.id.fl_coupon_container;
    public static final int fl_fragment_container = R.id.fl_fragment_container;
    public static final int hall_toolbar_back = R.id.hall_toolbar_back;
    public static final int hall_toolbar_layout = R.id.hall_toolbar_layout;
    public static final int hall_toolbar_title = R.id.hall_toolbar_title;
    public static final int iv_drawablelist = R.id.iv_drawablelist;
    public static final int ll_dialog = R.id.ll_dialog;
    public static final int rl_root = R.id.rl_root;
    public static final int tv_coupon_amount_non = R.id.tv_coupon_amount_non;
    public static final int tv_coupon_dialog_delete_cancel = R.id.tv_coupon_dialog_delete_cancel;
    public static final int tv_coupon_dialog_delete_confirmed = R.id.tv_coupon_dialog_delete_confirmed;
    public static final int tv_desc_delete_batch_coupon = R.id.tv_desc_delete_batch_coupon;
    public static final int tv_desc_delete_single_coupon = R.id.tv_desc_delete_single_coupon;
    public static final int tv_select_none_coupon_confirm = R.id.tv_select_none_coupon_confirm;
}
