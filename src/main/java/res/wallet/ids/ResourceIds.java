/*
 * Copies wallet view ids from R under the same names, so callers reach these views without naming
 * R.
 */
package res.wallet.ids;

import cn.garmevio.interphoto2.R;

/**
 * The wallet's view ids by name: each value is the resource of that name.
 */
public final class ResourceIds {
    /**
     * Sorted by name: _walletTraceId leads because '_' (0x5F) comes before every lower-case letter
     * (0x61 and up).
     */
    public static final int _walletTraceId = R.id._walletTraceId;
    public static final int billlist_header = R.id.billlist_header;
    public static final int foot_view_item_tv = R.id.foot_view_item_tv;
    public static final int item_bill_detail = R.id.item_bill_detail;
    public static final int iv_load_more_drawable = R.id.iv_load_more_drawable;
    public static final int progressbar = R.id.progressbar;
    public static final int trace_state_billList = R.id.trace_state_billList;
    public static final int tv_desc_billList = R.id.tv_desc_billList;
    public static final int tv_money_billList = R.id.tv_money_billList;
    public static final int tv_time_billList = R.id.tv_time_billList;
}
