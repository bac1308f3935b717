package wallet.app.lib;

import cn.garmevio.interphoto2.R;

/**
 * The wallet's view ids by name: each value is the resource of that name.
 */
public final class ResourceIds {
    public static final int beauty_loading_bg_bill = R.id.beauty_loading_bg_bill;
    public static final int iv_refreshing_drawable_animation = R.id.iv_refreshing_drawable_animation;
    public static final int ll_dwl_empty = R.id.ll_dwl_empty;
    public static final int tv_dwl_bill_empty_desc = R.id.tv_dwl_bill_empty_desc;
}
