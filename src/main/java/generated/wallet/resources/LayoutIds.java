package generated.wallet.resources;

import cn.garmevio.interphoto2.R;

/**
 * The wallet's layouts by name: each value is the resource of that name.
 */
public final class LayoutIds {
    public static final int activity_help_text = R.layout.activity_help_text;
    public static final int fragment_help_text = R.layout.fragment_help_text;
    public static final int fragment_help_text_detial = R.layout.fragment_help_text_detial;
    public static final int item_wallet_help_recycler = R.layout.item_wallet_help_recycler;
}
