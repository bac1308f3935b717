/*
 * Mirrors R.id view ids of the wallet help screens, the list of help items and the detail page
 * with its web view, under their resource names; values come from the resource build.
 */
package generated.wallet.resources;

import cn.garmevio.interphoto2.R;

/**
 * The wallet's view ids by name: each value is the resource of that name.
 */
public final class ResourceIds {
    public static final int container_help = R.id.container_help;
    public static final int hall_toolbar_back = R.id.hall_toolbar_back;
    public static final int help_text_detail_webView = R.id.help_text_detail_webView;
    public static final int recyclerView_helptext = R.id.recyclerView_helptext;
    public static final int rl_item_help = R.id.rl_item_help;
    public static final int tv_item_help = R.id.tv_item_help;
    public static final int wallet_help_text_detail_root = R.id.wallet_help_text_detail_root;
    public static final int wallet_help_text_root = R.id.wallet_help_text_root;
    public static final int wallet_tool_bar = R.id.wallet_tool_bar;
}
