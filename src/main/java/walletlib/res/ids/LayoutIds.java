package walletlib.res.ids;

import cn.garmevio.interphoto2.R;

/**
 * The wallet's layouts by name: each value is the resource of that name.
 */
public final class LayoutIds {
    public static final int activity_bill_record = R.layout.activity_bill_record;
    public static final int fragment_bill_detail = R.layout.fragment_bill_detail;
}
