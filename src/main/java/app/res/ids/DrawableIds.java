/*
 * Maps drawable names to their ids: each constant holds the value of the R.drawable field of the
 * same name. Three classes named DrawableIds hold drawable ids: this one,
 * app.res.drawable.DrawableIds and AppResources.DrawableIds. The import decides which one a caller
 * reads. Removing or renaming a drawable resource stops this class from compiling until its
 * constant is changed to match.
 */
package app.res.ids;

import cn.garmevio.interphoto2.R;

/**
 * The drawable resources its callers name, by their generated ids.
 */
public final class DrawableIds {
    /**
     * Entries run in alphabetical order of name.
     */
    public static final int album_next_button_bg = R.drawable.album_next_button_bg;
    public static final int bg_album_dlg = R.drawable.bg_album_dlg;
    public static final int editpage_delete_smile_btn_out = R.drawable.editpage_delete_smile_btn_out;
    public static final int emoji_del_btn = R.drawable.emoji_del_btn;
    public static final int found_page_topic_follow_button_bg = R.drawable.found_page_topic_follow_button_bg;
    /**
     * The follow and followed button backgrounds are two separate resources with separate ids, and
     * the caller chooses between them.
     */
    public static final int found_page_topic_followed_button_bg = R.drawable.found_page_topic_followed_button_bg;
    public static final int found_page_topiclayout_follow_icon = R.drawable.found_page_topiclayout_follow_icon;
    public static final int found_page_topiclayout_title_icon = R.drawable.found_page_topiclayout_title_icon;
    public static final int framework_back_normal = R.drawable.framework_back_normal;
    public static final int ic_darkcorners = R.drawable.ic_darkcorners;
    public static final int ic_filter_close = R.drawable.ic_filter_close;
    public static final int ic_filter_open = R.drawable.ic_filter_open;
    public static final int ic_filter_original = R.drawable.ic_filter_original;
    /**
     * ic_filter_original and ic_filter_original_sel are distinct drawables, each with its own id.
     */
    public static final int ic_filter_original_sel = R.drawable.ic_filter_original_sel;
    public static final int ic_liquefaction = R.drawable.ic_liquefaction;
    public static final int ic_loadfail = R.drawable.ic_loadfail;
    public static final int ic_material_center = R.drawable.ic_material_center;
    /**
     * The ic_preview_edit_ drawables are grouped here, but ic_preview_edit_type_pic is held in
     * AppResources.DrawableIds instead.
     */
    public static final int ic_preview_edit_16_9 = R.drawable.ic_preview_edit_16_9;
    public static final int ic_preview_edit_1_1 = R.drawable.ic_preview_edit_1_1;
    public static final int ic_preview_edit_2_35_1 = R.drawable.ic_preview_edit_2_35_1;
    public static final int ic_preview_edit_3_4 = R.drawable.ic_preview_edit_3_4;
    public static final int ic_preview_edit_9_16 = R.drawable.ic_preview_edit_9_16;
    public static final int ic_preview_edit_crop = R.drawable.ic_preview_edit_crop;
    /**
     * ic_preview_edit_pause and ic_preview_edit_play read the same R.drawable fields as
     * app.res.drawable.DrawableIds, so either class gives the same id for them.
     */
    public static final int ic_preview_edit_pause = R.drawable.ic_preview_edit_pause;
    public static final int ic_preview_edit_play = R.drawable.ic_preview_edit_play;
    public static final int ic_preview_edit_volume = R.drawable.ic_preview_edit_volume;
    public static final int ic_preview_edit_what_is_clip = R.drawable.ic_preview_edit_what_is_clip;
    /**
     * ic_vlog_loading and ic_vlog_loading_interphoto are two separate drawables, not one resource
     * under two names.
     */
    public static final int ic_vlog_loading = R.drawable.ic_vlog_loading;
    public static final int ic_vlog_loading_interphoto = R.drawable.ic_vlog_loading_interphoto;
    public static final int image_browser_video_icon = R.drawable.image_browser_video_icon;
    /**
     * indicate_1 and indicate_2 are separate fields rather than an array, so a caller picking one
     * by index must map the index to the constant itself.
     */
    public static final int indicate_1 = R.drawable.indicate_1;
    public static final int indicate_2 = R.drawable.indicate_2;
    public static final int list_items_selecter = R.drawable.list_items_selecter;
    public static final int master_round_icon = R.drawable.master_round_icon;
    public static final int mine_follow_add_icon = R.drawable.mine_follow_add_icon;
    public static final int publish_select_theme = R.drawable.publish_select_theme;
    public static final int shape_opus_follow_border_bg = R.drawable.shape_opus_follow_border_bg;
    public static final int tag_delete = R.drawable.tag_delete;
    public static final int topic_search_bar = R.drawable.topic_search_bar;
}
