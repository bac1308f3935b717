package generated.resources.ids;

import cn.garmevio.interphoto2.R;

/**
 * The wallet's layouts by name: each value is the resource of that name.
 */
public final class LayoutIds {
    public static final int fragment_account = R.layout.fragment_account;
    public static final int fragment_withdraw_edit = R.layout.fragment_withdraw_edit;
}
