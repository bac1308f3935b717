/*
 * Each constant holds the id that the generated R class gives the view id of the same name, read
 * when this class is first used, so a view id dropped from the layouts breaks compilation here
 * instead of failing at run time.
 */
package wallet.app.res;

import cn.garmevio.interphoto2.R;

/**
 * The wallet's view ids by name: each value is the resource of that name.
 */
public final class ResourceIds {
    /**
     * The _coupon suffix is part of each resource name; every constant here is a plain view id,
     * meant for lookups such as findViewById on a view that contains it.
     */
    public static final int item_content_coupon = R.id.item_content_coupon;
    public static final int item_delete_coupon = R.id.item_delete_coupon;
    public static final int item_select_left = R.id.item_select_left;
    public static final int iv_detail_msg_coupon = R.id.iv_detail_msg_coupon;
    public static final int iv_select_coupon = R.id.iv_select_coupon;
    /**
     * ll_coupon_item_bg is an id like the others, not a drawable; any background is set on that
     * view by whoever looks it up.
     */
    public static final int ll_coupon_item_bg = R.id.ll_coupon_item_bg;
    public static final int rl_detail_msg_coupon = R.id.rl_detail_msg_coupon;
    public static final int tv_available_time_coupon = R.id.tv_available_time_coupon;
    public static final int tv_detail_msg_coupon = R.id.tv_detail_msg_coupon;
    public static final int tv_reward_cny_coupon = R.id.tv_reward_cny_coupon;
    public static final int tv_reward_restrict_coupon = R.id.tv_reward_restrict_coupon;
    public static final int tv_title_coupon = R.id.tv_title_coupon;
}
