package resources.wallet.ids;

import cn.garmevio.interphoto2.R;

/**
 * The wallet's view ids by name: each value is the resource of that name.
 */
public final class ResourceIds {
    public static final int coupon_layout_expired = R.id.coupon_layout_expired;
    public static final int item_content_coupon = R.id.item_content_coupon;
    public static final int item_delete_coupon = R.id.item_delete_coupon;
    public static final int item_select_left = R.id.item_select_left;
    public static final int recycler_view_coupon_slide_mh = R.id.recycler_view_coupon_slide_mh;
}
