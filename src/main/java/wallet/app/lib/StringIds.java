package wallet.app.lib;

import cn.garmevio.interphoto2.R;

/**
 * The wallet's strings by name: each value is the resource of that name.
 */
public final class StringIds {
    public static final int buds_bill_empty_str = R.string.buds_bill_empty_str;
    public static final int buds_earning_bill_empty_str = R.string.buds_earning_bill_empty_str;
}
