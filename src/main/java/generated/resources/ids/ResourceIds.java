/*
 * Mirrors R.id view ids of the wallet's account and withdraw screens under their resource names;
 * every value comes from the resource build, not from this class.
 */
package generated.resources.ids;

import cn.garmevio.interphoto2.R;

/**
 * The wallet's view ids by name: each value is the resource of that name.
 */
public final class ResourceIds {
    public static final int fl_fragment_container = R.id.fl_fragment_container;
    public static final int fl_root_account_wallet = R.id.fl_root_account_wallet;
    /**
     * hall_toolbar_back and wallet_tool_bar are also mirrored in the wallet help screens'
     * ResourceIds and hold the same R.id values there.
     */
    public static final int hall_toolbar_back = R.id.hall_toolbar_back;
    public static final int ll_account_detail = R.id.ll_account_detail;
    public static final int ll_add_count = R.id.ll_add_count;
    public static final int ll_alipay_account_wallet = R.id.ll_alipay_account_wallet;
    public static final int ll_rootview = R.id.ll_rootview;
    public static final int tv_alipay = R.id.tv_alipay;
    public static final int tv_manage = R.id.tv_manage;
    public static final int tv_withdraw_edit_account = R.id.tv_withdraw_edit_account;
    public static final int tv_withdraw_edit_realname = R.id.tv_withdraw_edit_realname;
    public static final int wallet_tool_bar = R.id.wallet_tool_bar;
}
