package wallet.app.lib;

import cn.garmevio.interphoto2.R;

/**
 * The wallet's layouts by name: each value is the resource of that name.
 */
public final class LayoutIds {
    public static final int dwl_bill_empty_layout = R.layout.dwl_bill_empty_layout;
    public static final int dwl_pull_to_refresh_header = R.layout.dwl_pull_to_refresh_header;
}
