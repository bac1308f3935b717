/*
 * Each constant holds the id that the generated R class gives the view id of the same name, so a
 * view id removed from the layouts stops this file from compiling instead of failing at a lookup.
 */
package walletlib.res.ids;

import cn.garmevio.interphoto2.R;

/**
 * The wallet's view ids by name: each value is the resource of that name.
 */
public final class ResourceIds {
    /**
     * The b_withdraw_ ids have the same suffixes as the m_withdraw_ and w_withdraw_ sets below,
     * one set per prefix; each is a separate view id.
     */
    public static final int b_withdraw_Account = R.id.b_withdraw_Account;
    public static final int b_withdraw_ShopAccount = R.id.b_withdraw_ShopAccount;
    public static final int b_withdraw_TraceDes = R.id.b_withdraw_TraceDes;
    public static final int b_withdraw_createTime = R.id.b_withdraw_createTime;
    public static final int b_withdraw_iv = R.id.b_withdraw_iv;
    public static final int b_withdraw_money = R.id.b_withdraw_money;
    public static final int b_withdraw_title = R.id.b_withdraw_title;
    public static final int b_withdraw_traceId = R.id.b_withdraw_traceId;
    /**
     * container_bill_record and relativeLayout_billDetail are plain view ids like the rest; any
     * fragment placed in a container is added by the code that reads it.
     */
    public static final int container_bill_record = R.id.container_bill_record;
    public static final int iv_title = R.id.iv_title;
    /**
     * The m_withdraw_ set has no _iv entry, unlike the b_ and w_ sets, so a lookup by that name
     * has no constant here.
     */
    public static final int m_withdraw_Account = R.id.m_withdraw_Account;
    public static final int m_withdraw_ShopAccount = R.id.m_withdraw_ShopAccount;
    public static final int m_withdraw_TraceDes = R.id.m_withdraw_TraceDes;
    public static final int m_withdraw_createTime = R.id.m_withdraw_createTime;
    public static final int m_withdraw_money = R.id.m_withdraw_money;
    public static final int m_withdraw_title = R.id.m_withdraw_title;
    public static final int m_withdraw_traceId = R.id.m_withdraw_traceId;
    public static final int relativeLayout_billDetail = R.id.relativeLayout_billDetail;
    public static final int relativeLayout_widthDraw_status = R.id.relativeLayout_widthDraw_status;
    public static final int status_Line = R.id.status_Line;
    public static final int tv_explanation = R.id.tv_explanation;
    /**
     * These three are ids of ViewStub views; the views they stand for exist only after the stub is
     * inflated, and are then found by the ids the inflated layout gives them.
     */
    public static final int viewstub_billdetail_beautyHall = R.id.viewstub_billdetail_beautyHall;
    public static final int viewstub_billdetail_missionHall = R.id.viewstub_billdetail_missionHall;
    public static final int viewstub_billdetail_tixian = R.id.viewstub_billdetail_tixian;
    /**
     * The w_withdraw_ set is the only one of the three with a _status id.
     */
    public static final int w_withdraw_Account = R.id.w_withdraw_Account;
    public static final int w_withdraw_ShopAccount = R.id.w_withdraw_ShopAccount;
    public static final int w_withdraw_TraceDes = R.id.w_withdraw_TraceDes;
    public static final int w_withdraw_createTime = R.id.w_withdraw_createTime;
    public static final int w_withdraw_iv = R.id.w_withdraw_iv;
    public static final int w_withdraw_money = R.id.w_withdraw_money;
    public static final int w_withdraw_status = R.id.w_withdraw_status;
    public static final int w_withdraw_title = R.id.w_withdraw_title;
    public static final int w_withdraw_traceId = R.id.w_withdraw_traceId;
    /**
     * Reads the same R field as wallet_tool_bar in wallet.lib.core.IdRes and in
     * walletlib.resource.ids.ResourceIds, so all three constants hold one id.
     */
    public static final int wallet_tool_bar = R.id.wallet_tool_bar;
}
