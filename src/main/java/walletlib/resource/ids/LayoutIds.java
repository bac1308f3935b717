package walletlib.resource.ids;

import cn.garmevio.interphoto2.R;

/**
 * The wallet's layouts by name: each value is the resource of that name.
 */
public final class LayoutIds {
    public static final int fragment_password_setting = R.layout.fragment_password_setting;
    public static final int fragment_set_pay_password = R.layout.fragment_set_pay_password;
}
