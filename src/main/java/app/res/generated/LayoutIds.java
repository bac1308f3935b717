package app.res.generated;

import cn.garmevio.interphoto2.R;

/**
 * The wallet's layouts by name: each value is the resource of that name.
 */
public final class LayoutIds {
    public static final int activity_wallet = R.layout.activity_wallet;
    public static final int dwl_pay_demo_layout = R.layout.dwl_pay_demo_layout;
}
