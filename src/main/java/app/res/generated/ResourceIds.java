package app.res.generated;

import cn.garmevio.interphoto2.R;

/**
 * The wallet's view ids by name: each value is the resource of that name.
 */
public final class ResourceIds {
    public static final int ali_pay = R.id.ali_pay;
    public static final int fl_fragment_container = R.id.fl_fragment_container;
    public static final int net_pay = R.id.net_pay;
    public static final int radio_button_bc = R.id.radio_button_bc;
    public static final int radio_button_default = R.id.radio_button_default;
    public static final int radio_button_jane = R.id.radio_button_jane;
    public static final int radio_group_app = R.id.radio_group_app;
    public static final int wechat_pay = R.id.wechat_pay;
}
