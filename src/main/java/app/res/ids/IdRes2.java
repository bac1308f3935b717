/*
 * Maps view id names to their ids: each constant holds the value of the R.id field of the same
 * name. Entries run in character-code order, so more_recommend_list_Introduction, with its capital
 * letter, sorts before the lowercase more_recommend_list_ names. Removing or renaming an id
 * resource stops this class from compiling until the constant is changed to match.
 */
package app.res.ids;

import cn.garmevio.interphoto2.R;

/**
 * The id resources its callers name, by their generated ids.
 */
public final class IdRes2 {
    /**
     * Android gives one R.id value to each id name across all layouts. Plain names such as back
     * and finish therefore hold the same value in every layout that declares them.
     */
    public static final int back = R.id.back;
    public static final int bottom_dialog__cancel = R.id.bottom_dialog__cancel;
    public static final int bottom_dialog_bottom_container = R.id.bottom_dialog_bottom_container;
    public static final int bottom_dialog_custom_btn_container = R.id.bottom_dialog_custom_btn_container;
    public static final int ctrls_pagestate = R.id.ctrls_pagestate;
    public static final int ctrls_viewpage = R.id.ctrls_viewpage;
    public static final int cutviedeoview = R.id.cutviedeoview;
    public static final int finish = R.id.finish;
    /**
     * Each found_page_ id shares its prefix with one of the found_page_ layouts listed in
     * app.res.ids.LayoutIds.
     */
    public static final int found_page_hot_channel_item_title = R.id.found_page_hot_channel_item_title;
    public static final int found_page_more_hot_topic_btn = R.id.found_page_more_hot_topic_btn;
    public static final int found_page_more_hot_topic_text = R.id.found_page_more_hot_topic_text;
    public static final int found_page_topic_item_content = R.id.found_page_topic_item_content;
    public static final int found_page_topic_item_image = R.id.found_page_topic_item_image;
    public static final int found_page_topic_item_user_head = R.id.found_page_topic_item_user_head;
    public static final int found_page_topic_item_user_name = R.id.found_page_topic_item_user_name;
    public static final int found_page_topic_item_video_time = R.id.found_page_topic_item_video_time;
    public static final int found_page_topic_listview = R.id.found_page_topic_listview;
    public static final int found_page_view_horizontal_recyclerview = R.id.found_page_view_horizontal_recyclerview;
    public static final int found_page_view_recommend_title = R.id.found_page_view_recommend_title;
    public static final int item_linear_layout = R.id.item_linear_layout;
    public static final int more_recommend_list_Introduction = R.id.more_recommend_list_Introduction;
    public static final int more_recommend_list_attention = R.id.more_recommend_list_attention;
    public static final int more_recommend_list_avatar = R.id.more_recommend_list_avatar;
    public static final int more_recommend_list_nickname = R.id.more_recommend_list_nickname;
    /**
     * The more_recommend_list_ picture, text and view ids come in numbered sets of three, starting
     * at 1. They are separate fields and not an array, so a caller indexing them must map each
     * number to its constant.
     */
    public static final int more_recommend_list_picture1 = R.id.more_recommend_list_picture1;
    public static final int more_recommend_list_picture2 = R.id.more_recommend_list_picture2;
    public static final int more_recommend_list_picture3 = R.id.more_recommend_list_picture3;
    public static final int more_recommend_list_text1 = R.id.more_recommend_list_text1;
    public static final int more_recommend_list_text2 = R.id.more_recommend_list_text2;
    public static final int more_recommend_list_text3 = R.id.more_recommend_list_text3;
    public static final int more_recommend_list_view1 = R.id.more_recommend_list_view1;
    public static final int more_recommend_list_view2 = R.id.more_recommend_list_view2;
    public static final int more_recommend_list_view3 = R.id.more_recommend_list_view3;
    public static final int more_recommend_list_vip = R.id.more_recommend_list_vip;
    public static final int play_image_view = R.id.play_image_view;
    public static final int titleBar = R.id.titleBar;
    /**
     * The topic_rank_view_ ids are numbered from 0, unlike the more_recommend_list_ sets, which
     * start at 1.
     */
    public static final int topic_rank_view_0 = R.id.topic_rank_view_0;
    public static final int topic_rank_view_1 = R.id.topic_rank_view_1;
}
