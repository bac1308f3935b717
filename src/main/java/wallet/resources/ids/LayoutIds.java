package wallet.resources.ids;

import cn.garmevio.interphoto2.R;

/**
 * The wallet's layouts by name: each value is the resource of that name.
 */
public final class LayoutIds {
    public static final int activity_confirm = R.layout.activity_confirm;
    public static final int key_board_layout = R.layout.key_board_layout;
    public static final int wallet_fragment_total = R.layout.wallet_fragment_total;
}
