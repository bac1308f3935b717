package res.wallet.ids;

import cn.garmevio.interphoto2.R;

/**
 * The wallet's layouts by name: each value is the resource of that name.
 */
public final class LayoutIds {
    public static final int item_bill_header = R.layout.item_bill_header;
    public static final int item_bill_list = R.layout.item_bill_list;
    public static final int item_bill_load_more = R.layout.item_bill_load_more;
}
