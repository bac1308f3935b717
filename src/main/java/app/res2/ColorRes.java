/*
 * Each constant holds the value of the R.color field of the same name. Removing or renaming a
 * colour resource stops this class from compiling until the constant is changed to match.
 */
package app.res2;

import cn.garmevio.interphoto2.R;

/**
 * The colours of the community screens by name: each value is the colour resource of that name.
 */
public final class ColorRes {
    /**
     * The addtopic_ entries come in pairs: tab normal/press and tag text normal/select. Each pair
     * is two separate colour resources.
     */
    public static final int addtopic_tab_normal = R.color.addtopic_tab_normal;
    public static final int addtopic_tab_press = R.color.addtopic_tab_press;
    public static final int addtopic_tag_txt_color_normal = R.color.addtopic_tag_txt_color_normal;
    public static final int addtopic_tag_txt_color_select = R.color.addtopic_tag_txt_color_select;
    public static final int addtopic_title = R.color.addtopic_title;
    public static final int app_main_color = R.color.app_main_color;
    public static final int avatar_default_color = R.color.avatar_default_color;
    public static final int bg_color = R.color.bg_color;
    public static final int bg_color_cccccc = R.color.bg_color_cccccc;
    public static final int comment_replay_text = R.color.comment_replay_text;
    public static final int custom_updata_circle_text_selector = R.color.custom_updata_circle_text_selector;
    /**
     * e5e5e5 is the name of a resource, not a colour value. The constant holds its id, and the
     * colour must still be resolved through the app's resources.
     */
    public static final int e5e5e5 = R.color.e5e5e5;
    public static final int item_cilck = R.color.item_cilck;
    public static final int praise_item_default = R.color.praise_item_default;
    public static final int social_app_main_color = R.color.social_app_main_color;
    public static final int textview_red_selector3 = R.color.textview_red_selector3;
    public static final int topbar_title_color = R.color.topbar_title_color;
    /**
     * transparent and white hold resource ids, not ARGB values. Passing them where a colour int is
     * expected draws a different colour than intended.
     */
    public static final int transparent = R.color.transparent;
    public static final int white = R.color.white;
}
