/*
 * Holds 753 named int constants and nothing else: there are no methods, no instance state and no
 * logic beyond the constant initializers. Code elsewhere reads a value by its qualified name, such
 * as StringRes2.cancel. Each field is a static final int set from a literal, so the compiler
 * copies the number into the class that uses it rather than reading this class at run time. The
 * values rise strictly in declaration order, from 2131689508 up to 2131691875, so no two constants
 * share a number, and a list built in field order is already sorted by value.
 */
package app.res2;

/**
 * The class is final, so it cannot be subclassed. It declares no constructor, so the compiler
 * supplies a public no-argument one, yet no instance is ever needed because every member is
 * static. Every initializer is a literal, which makes each field a constant variable. Editing a
 * number here therefore reaches only callers that are compiled again afterwards, because each
 * compiled caller holds its own copy of the number.
 */
public final class StringRes2 {
    /**
     * Lowest value in the class. The next constant is 2131689547, so the 38 numbers from
     * 2131689509 through 2131689546 have no name here, and code that compares against them cannot
     * refer to them through this class. This is the only name that starts with an uppercase
     * letter, and it sorts ahead of the lowercase names because 'L' (code 76) comes before 'a'
     * (code 97).
     */
    public static final int LinkSinaWeiboFailed = 2131689508;
    /**
     * Starts a run of 27 constants whose values step by exactly one, from 2131689547 here to
     * 2131689573 for abc_toolbar_collapse_description. The 26 steps match the difference
     * 2131689573 - 2131689547 = 26, so the run has no hole. No code here computes one value from
     * another, so each number has to be edited on its own line.
     */
    public static final int abc_action_bar_home_description = 2131689547;
    public static final int abc_action_bar_up_description = 2131689548;
    public static final int abc_action_menu_overflow_description = 2131689549;
    public static final int abc_action_mode_done = 2131689550;
    public static final int abc_activity_chooser_view_see_all = 2131689551;
    public static final int abc_activitychooserview_choose_application = 2131689552;
    public static final int abc_capital_off = 2131689553;
    public static final int abc_capital_on = 2131689554;
    public static final int abc_menu_alt_shortcut_label = 2131689555;
    public static final int abc_menu_ctrl_shortcut_label = 2131689556;
    public static final int abc_menu_delete_shortcut_label = 2131689557;
    public static final int abc_menu_enter_shortcut_label = 2131689558;
    public static final int abc_menu_function_shortcut_label = 2131689559;
    public static final int abc_menu_meta_shortcut_label = 2131689560;
    public static final int abc_menu_shift_shortcut_label = 2131689561;
    public static final int abc_menu_space_shortcut_label = 2131689562;
    public static final int abc_menu_sym_shortcut_label = 2131689563;
    public static final int abc_prepend_shortcut_label = 2131689564;
    public static final int abc_search_hint = 2131689565;
    public static final int abc_searchview_description_clear = 2131689566;
    public static final int abc_searchview_description_query = 2131689567;
    public static final int abc_searchview_description_search = 2131689568;
    public static final int abc_searchview_description_submit = 2131689569;
    public static final int abc_searchview_description_voice = 2131689570;
    public static final int abc_shareactionprovider_share_with = 2131689571;
    public static final int abc_shareactionprovider_share_with_application = 2131689572;
    public static final int abc_toolbar_collapse_description = 2131689573;
    /**
     * Gap of nine after the run above, since 2131689582 - 2131689573 = 9, leaving eight numbers
     * unnamed. From here to the end, neighbouring constants differ by one or by more but never by
     * zero or a negative amount, and that keeps every value unique.
     */
    public static final int activity = 2131689582;
    public static final int activity_immediately_join = 2131689583;
    public static final int activity_post_opus_firstly = 2131689584;
    public static final int activity_time = 2131689585;
    public static final int add_black = 2131689588;
    public static final int add_comment = 2131689589;
    public static final int add_tag = 2131689591;
    public static final int add_tag_hint = 2131689592;
    public static final int addtopic = 2131689594;
    public static final int addtopic_tip1 = 2131689595;
    public static final int addtopic_tip2 = 2131689596;
    public static final int addtopic_tip3 = 2131689597;
    public static final int album = 2131689607;
    public static final int all_channel_title_text = 2131689625;
    public static final int app_name = 2131689632;
    public static final int appbar_scrolling_view_behavior = 2131689634;
    public static final int apply_daren = 2131689636;
    public static final int article_card_tips = 2131689638;
    public static final int bind_phone_tips = 2131689652;
    public static final int block = 2131689659;
    public static final int block_success = 2131689660;
    public static final int block_tips = 2131689661;
    public static final int both_follow = 2131689662;
    public static final int bottom_sheet_behavior = 2131689663;
    public static final int boundQQZoneFailed = 2131689664;
    public static final int btn_text_shi = 2131689665;
    public static final int camera = 2131689667;
    /**
     * A jump of 119 over camera, since 2131689786 - 2131689667 = 119, which is the largest jump in
     * the first hundred constants. A lookup that estimates a position from an assumed even spacing
     * would land far off here, so a search by number should compare actual values.
     */
    public static final int can_not_load_more = 2131689786;
    public static final int cancel = 2131689788;
    public static final int cancel_split_videos = 2131689790;
    public static final int category_head_view_more = 2131689799;
    public static final int cfb_follow = 2131689800;
    public static final int cfb_followed = 2131689801;
    public static final int cfb_followed_both = 2131689802;
    public static final int change_tips = 2131689803;
    public static final int channel_member_title_text = 2131689804;
    public static final int character_counter_content_description = 2131689805;
    public static final int character_counter_pattern = 2131689806;
    public static final int chat_list_title_share_text = 2131689807;
    public static final int chat_page_title_text = 2131689808;
    public static final int chat_with_him_receive = 2131689809;
    public static final int chat_with_him_send = 2131689810;
    public static final int chatlist_visit = 2131689811;
    public static final int choose_product_theme = 2131689819;
    public static final int circle_cre_cancle = 2131689820;
    public static final int circle_establish = 2131689821;
    public static final int circle_main_name = 2131689822;
    public static final int circle_set_top = 2131689823;
    public static final int circle_share = 2131689824;
    /**
     * Placed between circle_share and click_reload, which fits a character-by-character order in
     * which 'I' (code 73) comes before '_' (code 95) at the sixth character. Its value,
     * 2131689835, also lies between theirs, 2131689824 and 2131689836, so name order and value
     * order agree at this point.
     */
    public static final int clickImageAddTag = 2131689835;
    public static final int click_reload = 2131689836;
    public static final int cmt_count = 2131689842;
    public static final int cmt_empty = 2131689843;
    public static final int cmt_vid_stream = 2131689844;
    public static final int community_album_message = 2131689845;
    public static final int community_delete = 2131689846;
    public static final int community_report = 2131689849;
    public static final int community_send = 2131689851;
    public static final int compain_btn_text = 2131689852;
    public static final int complain_title_text = 2131689853;
    public static final int complete = 2131689854;
    public static final int copy = 2131689864;
    /**
     * Starts a run of 21 consecutive values, from 2131689869 here to 2131689889 on
     * creation_video_film_title. That is 20 steps of one, matching 2131689889 - 2131689869 = 20.
     */
    public static final int creation_daily_paper = 2131689869;
    public static final int creation_daily_selection = 2131689870;
    public static final int creation_draft_box = 2131689871;
    public static final int creation_draft_num = 2131689872;
    public static final int creation_material = 2131689873;
    public static final int creation_material_store_filter = 2131689874;
    public static final int creation_material_store_image_watermark = 2131689875;
    public static final int creation_material_store_light_effect = 2131689876;
    public static final int creation_material_store_video_watermark = 2131689877;
    public static final int creation_more = 2131689878;
    public static final int creation_photo_title = 2131689879;
    public static final int creation_pic_edit_title = 2131689880;
    public static final int creation_plan = 2131689881;
    public static final int creation_publish = 2131689882;
    public static final int creation_publish_content = 2131689883;
    public static final int creation_publish_title = 2131689884;
    public static final int creation_record_title = 2131689885;
    public static final int creation_title1 = 2131689886;
    public static final int creation_title2 = 2131689887;
    public static final int creation_video_edit_title = 2131689888;
    public static final int creation_video_film_title = 2131689889;
    public static final int customizeTag = 2131689891;
    public static final int cut_video_view_fail_tpis = 2131689892;
    public static final int cut_video_view_no_exists_tips = 2131689893;
    public static final int default_topic_summary = 2131689895;
    public static final int delete_cancel = 2131689900;
    public static final int delete_confirm = 2131689901;
    /**
     * Starts a run of seven consecutive values, 2131689910 through 2131689916. Nothing in the
     * class makes use of the adjacency: each field is read only by its own name.
     */
    public static final int dialog_block_tips = 2131689910;
    public static final int dialog_cancel = 2131689911;
    /**
     * Each field is a constant variable, so it can serve as a case label in a switch on int.
     * Labels within one switch must differ, and because every value in this class is distinct, any
     * mix of these fields forms valid labels. For example, dialog_cancel 2131689911 and
     * dialog_confirm 2131689912 can share a switch.
     */
    public static final int dialog_confirm = 2131689912;
    public static final int dialog_factory_cancel = 2131689913;
    public static final int dialog_factory_msg = 2131689914;
    public static final int dialog_factory_ok = 2131689915;
    public static final int dialog_factory_title = 2131689916;
    public static final int download = 2131689922;
    public static final int download_app = 2131689925;
    public static final int dynamic_topic_tab_desc_text = 2131689940;
    public static final int edit_user_info_page_birthday_default_text = 2131689942;
    public static final int ensure = 2131689948;
    public static final int fab_transformation_scrim_behavior = 2131689951;
    public static final int fab_transformation_sheet_behavior = 2131689952;
    public static final int facebook_client_call = 2131689954;
    public static final int facebook_client_start_fail = 2131689955;
    public static final int fans_tips = 2131689956;
    public static final int fans_unfollow_tips = 2131689957;
    /**
     * Gap of 20 after fans_unfollow_tips, since 2131689977 - 2131689957 = 20. Nineteen numbers
     * between the two carry no name in this class.
     */
    public static final int findMoreRecommendatedLocations = 2131689977;
    public static final int follow = 2131689981;
    public static final int follow_ta_tips = 2131689982;
    public static final int follow_tips = 2131689983;
    public static final int followed = 2131689984;
    public static final int followed_both = 2131689985;
    public static final int found_page_found_tab_title = 2131689987;
    public static final int found_page_more_hot_topic = 2131689988;
    public static final int friend_empty_desc_text = 2131689989;
    public static final int friend_empty_title_text = 2131689990;
    public static final int friend_empty_view_desc_text_1 = 2131689991;
    public static final int friend_empty_view_desc_text_2 = 2131689992;
    public static final int friend_fragment_refresh_nothing_text = 2131689993;
    public static final int friend_page_title_text = 2131689994;
    public static final int gaodemap_loading_text = 2131689998;
    public static final int gaodemap_location_fail_text = 2131689999;
    /**
     * The values pass 2131690000 here with no change in spacing, one more than
     * gaodemap_location_fail_text at 2131689999. The round decimal figure has no role in the code.
     * Only the identity of each number and its place in the ascending order matter.
     */
    public static final int generate_my_story = 2131690000;
    public static final int give_up_add_topic = 2131690002;
    public static final int gravity_center = 2131690005;
    public static final int gravity_left = 2131690006;
    public static final int gravity_right = 2131690007;
    public static final int have_not_installed_app_market = 2131690009;
    public static final int hide_bottom_view_on_scroll_behavior = 2131690011;
    public static final int history = 2131690012;
    public static final int home_fragment_attention_text = 2131690015;
    public static final int home_fragment_recommend_text = 2131690016;
    public static final int home_page_setting_dialog_meeting_desc_text = 2131690018;
    public static final int home_page_setting_dialog_meeting_select_btn_text = 2131690019;
    public static final int home_page_setting_dialog_meeting_title_text = 2131690020;
    /**
     * Gap of 21 after home_page_setting_dialog_meeting_title_text, since 2131690041 - 2131690020 =
     * 21. Nothing between the two values is named here.
     */
    public static final int homepage_navigation_bar_refresh_text = 2131690041;
    public static final int hot_load_error = 2131690053;
    public static final int improve_personal_info_can_see_and_operate_more = 2131690058;
    public static final int input_new_message = 2131690059;
    public static final int installCircleTips = 2131690060;
    public static final int installFacebookTips = 2131690061;
    public static final int installInstagramTips = 2131690062;
    public static final int installQQTips = 2131690063;
    public static final int installSinaTips = 2131690064;
    public static final int installSinaWeiboTips = 2131690065;
    public static final int installTwitterTips = 2131690066;
    public static final int installplayStoreTips = 2131690067;
    public static final int interest_category_description = 2131690069;
    public static final int interest_category_dialog_content = 2131690070;
    public static final int interest_category_dialog_determine = 2131690071;
    public static final int interest_category_dialog_exit = 2131690072;
    public static final int interest_category_error = 2131690073;
    public static final int interest_category_ignore = 2131690074;
    public static final int interest_category_loading = 2131690076;
    public static final int interest_category_select_at_least_one = 2131690077;
    public static final int interest_category_submit = 2131690078;
    public static final int interest_category_title = 2131690079;
    public static final int interest_user_select_at_least_one = 2131690083;
    public static final int interphoto_art_show = 2131690085;
    /**
     * Starts a run of 15 consecutive values, 2131690088 through 2131690102. That is 14 steps of
     * one, ending on interphoto_log_in_sign_up.
     */
    public static final int interphoto_function_entry_beauty_text = 2131690088;
    public static final int interphoto_function_entry_camera_text = 2131690089;
    public static final int interphoto_function_entry_clip_text = 2131690090;
    public static final int interphoto_function_entry_photo_text = 2131690091;
    public static final int interphoto_function_entry_photopicker_text = 2131690092;
    public static final int interphoto_function_entry_record_text = 2131690093;
    public static final int interphoto_function_entry_video_text = 2131690094;
    public static final int interphoto_homepage_amazing = 2131690095;
    public static final int interphoto_homepage_apps = 2131690096;
    public static final int interphoto_homepage_like = 2131690097;
    public static final int interphoto_homepage_material = 2131690098;
    public static final int interphoto_homepage_setting = 2131690099;
    public static final int interphoto_homepage_share_app = 2131690100;
    public static final int interphoto_lifestyle = 2131690101;
    public static final int interphoto_log_in_sign_up = 2131690102;
    public static final int leave_lovely_cmt = 2131690120;
    public static final int like_vid_stream = 2131690128;
    public static final int load_all_message = 2131690137;
    public static final int load_failed_text = 2131690138;
    /**
     * Gap of 39 after load_failed_text, since 2131690177 - 2131690138 = 39. Together with the gap
     * before login_tips_comment at 2131690194, this shows that names sitting next to each other in
     * the list can still be far apart in value.
     */
    public static final int login_can_see_and_operate_more = 2131690177;
    public static final int login_tips_comment = 2131690194;
    public static final int login_tips_follow = 2131690195;
    public static final int login_tips_like = 2131690196;
    public static final int login_tips_mine = 2131690197;
    public static final int login_tips_post = 2131690198;
    public static final int main_link = 2131690209;
    public static final int man = 2131690214;
    /**
     * Comes before meet_page_publish_text because 'T' (code 84) sorts ahead of '_' (code 95) at
     * the fifth character. The values agree with that order: 2131690250 and 2131690251 precede
     * 2131690252.
     */
    public static final int meetTimeMaxLimit = 2131690250;
    public static final int meetTimeMinLimit = 2131690251;
    public static final int meet_page_publish_text = 2131690252;
    public static final int meetmore_edit_recommend = 2131690253;
    public static final int meetpage_title_activity_btn_text = 2131690254;
    public static final int meetpage_title_choice_btn_text = 2131690255;
    public static final int meetpage_title_slide_btn_text = 2131690256;
    public static final int merge_user_cancel_text = 2131690278;
    public static final int merge_user_tis_text = 2131690279;
    public static final int merge_user_title_text = 2131690280;
    /**
     * Starts a run of 17 consecutive values, 2131690282 through 2131690298. That is 16 steps of
     * one, ending on mine_showcase_tips.
     */
    public static final int mine_card_tips = 2131690282;
    public static final int mine_edit_base_info = 2131690283;
    public static final int mine_edit_birth = 2131690284;
    public static final int mine_edit_constellation = 2131690285;
    public static final int mine_edit_location = 2131690286;
    public static final int mine_edit_location_hint = 2131690287;
    public static final int mine_edit_nickname = 2131690288;
    public static final int mine_edit_nickname_hint = 2131690289;
    public static final int mine_edit_phone = 2131690290;
    public static final int mine_edit_phone_hint = 2131690291;
    public static final int mine_edit_signature = 2131690292;
    public static final int mine_edit_signature_hint = 2131690293;
    public static final int mine_like_empty = 2131690294;
    public static final int mine_opus_empty_tips = 2131690295;
    public static final int mine_privacy_switch_tips = 2131690296;
    public static final int mine_share = 2131690297;
    public static final int mine_showcase_tips = 2131690298;
    public static final int more = 2131690305;
    public static final int more_recommend_attentionbn_follow = 2131690309;
    public static final int more_recommend_attentionbn_followed = 2131690310;
    public static final int more_recommend_title = 2131690311;
    public static final int mtrl_chip_close_icon_content_description = 2131690313;
    public static final int my_follow = 2131690335;
    public static final int navigationbar_circle_tab_name = 2131690339;
    public static final int navigationbar_friend_tab_name = 2131690340;
    public static final int navigationbar_meeting_tab_name = 2131690341;
    public static final int navigationbar_mine_tab_name = 2131690342;
    public static final int network_dead_try_again = 2131690347;
    public static final int network_error = 2131690348;
    public static final int network_error_and_check = 2131690349;
    public static final int network_suck = 2131690350;
    public static final int nextStep = 2131690352;
    public static final int no = 2131690353;
    public static final int no_more_cmt_content = 2131690355;
    public static final int no_more_recommend_content = 2131690356;
    public static final int not_chat_with_yourself = 2131690360;
    public static final int not_to_understand_member = 2131690362;
    /**
     * Starts a run of seven consecutive values, 2131690364 through 2131690370, which ends on
     * openBrowserFailed.
     */
    public static final int notic_channel_id = 2131690364;
    public static final int notic_channel_id_no_vibrate = 2131690365;
    public static final int notic_channel_name = 2131690366;
    public static final int notic_channel_name_no_vibrate = 2131690367;
    /**
     * ok is 2131690368 and ok2 is 2131690369. They are separate constants one apart, so code that
     * checks for one of them does not match the other.
     */
    public static final int ok = 2131690368;
    public static final int ok2 = 2131690369;
    public static final int openBrowserFailed = 2131690370;
    /**
     * Starts a run of 17 consecutive values, 2131690377 through 2131690393, ending on
     * opus_transition_tag.
     */
    public static final int opus_cmt_count = 2131690377;
    public static final int opus_detail_cmt_count = 2131690378;
    public static final int opus_detail_complain_opus_btn_text = 2131690379;
    public static final int opus_detail_copy_text = 2131690380;
    public static final int opus_detail_delete_cmt_btn_no = 2131690381;
    public static final int opus_detail_delete_cmt_tips_text = 2131690382;
    public static final int opus_details_bar_cmt = 2131690383;
    public static final int opus_details_bar_zan = 2131690384;
    public static final int opus_goods_view_buy_btn_text = 2131690385;
    public static final int opus_item_ad_show_detail_text = 2131690386;
    public static final int opus_item_cmt_hint_text = 2131690387;
    public static final int opus_item_touch_tips_text = 2131690388;
    public static final int opus_link = 2131690389;
    public static final int opus_progress_bar_delete_tips = 2131690390;
    public static final int opus_template_text = 2131690391;
    public static final int opus_topic_post_opus_firstly = 2131690392;
    public static final int opus_transition_tag = 2131690393;
    public static final int partof_topic = 2131690397;
    public static final int password_toggle_content_description = 2131690399;
    public static final int path_password_eye = 2131690401;
    public static final int path_password_eye_mask_strike_through = 2131690402;
    public static final int path_password_eye_mask_visible = 2131690403;
    public static final int path_password_strike_through = 2131690404;
    /**
     * Starts a run of 12 consecutive values, 2131690415 through 2131690426. There is a gap of four
     * before permission_go_setting at 2131690430.
     */
    public static final int permission_common_allow = 2131690415;
    public static final int permission_common_audio_detail = 2131690416;
    public static final int permission_common_audio_title = 2131690417;
    public static final int permission_common_camera_detail = 2131690418;
    public static final int permission_common_camera_title = 2131690419;
    public static final int permission_common_dlg_title = 2131690420;
    public static final int permission_common_go_setting = 2131690421;
    public static final int permission_common_location_detail = 2131690422;
    public static final int permission_common_location_title = 2131690423;
    public static final int permission_common_storage_detail = 2131690424;
    public static final int permission_common_storage_detail_camera = 2131690425;
    public static final int permission_common_storage_title = 2131690426;
    public static final int permission_go_setting = 2131690430;
    public static final int permission_go_setting_message = 2131690431;
    /**
     * Starts a run of 11 consecutive values, 2131690434 through 2131690444. The next constant,
     * permission_requesting, is 2131690447, two numbers further on.
     */
    public static final int permission_name_activity_recognition = 2131690434;
    public static final int permission_name_calendar = 2131690435;
    public static final int permission_name_call_log = 2131690436;
    public static final int permission_name_camera = 2131690437;
    public static final int permission_name_contacts = 2131690438;
    public static final int permission_name_location = 2131690439;
    public static final int permission_name_microphone = 2131690440;
    public static final int permission_name_phone = 2131690441;
    public static final int permission_name_sensors = 2131690442;
    public static final int permission_name_sms = 2131690443;
    public static final int permission_name_storage = 2131690444;
    public static final int permission_requesting = 2131690447;
    /**
     * Comes 31 above permission_requesting, since 2131690478 - 2131690447 = 31. It also starts a
     * run of 17 consecutive values that ends at 2131690494.
     */
    public static final int photopicker_delete_part_photos = 2131690478;
    public static final int photopicker_delete_photo = 2131690479;
    public static final int photopicker_delete_video = 2131690480;
    public static final int photopicker_dialog_cannot_select_both = 2131690481;
    public static final int photopicker_dialog_only_one_video = 2131690482;
    public static final int photopicker_dialog_select_no_photo = 2131690483;
    public static final int photopicker_dialog_select_nothing = 2131690484;
    public static final int photopicker_photo_limit_size = 2131690485;
    public static final int photopicker_photo_load_fail = 2131690486;
    public static final int photopicker_photo_more_than_max = 2131690487;
    public static final int photopicker_photo_unit = 2131690488;
    public static final int photopicker_select_photo_not_video = 2131690489;
    public static final int photopicker_select_video_not_photo = 2131690490;
    public static final int photopicker_text_all_photo = 2131690491;
    public static final int photopicker_text_all_video = 2131690492;
    public static final int photopicker_video_time_maximum = 2131690493;
    public static final int photopicker_video_time_minimum = 2131690494;
    public static final int platform_guide_text = 2131690498;
    public static final int play_video_through_4g = 2131690500;
    public static final int please_enter_cmt = 2131690501;
    public static final int please_stay_tuned_for_functional_decoration = 2131690502;
    public static final int please_wait = 2131690503;
    public static final int pop_tips = 2131690504;
    public static final int post_holder_visity_count_text = 2131690505;
    public static final int processing = 2131690532;
    /**
     * Starts a run of 31 consecutive values, 2131690536 through 2131690566, the longest run among
     * the ASCII names. Every value is above half of Integer.MAX_VALUE, so adding any two of them
     * overflows int. For example, 2131690536 + 2131690566 wraps to a negative number. A midpoint
     * taken over these values has to use long arithmetic or lo + (hi - lo) / 2.
     */
    public static final int publish_activity_no_topic = 2131690536;
    public static final int publish_browser_image_count_text = 2131690537;
    public static final int publish_btn_text = 2131690538;
    public static final int publish_entry_jane_name = 2131690539;
    public static final int publish_entry_page_camera_text = 2131690540;
    public static final int publish_entry_pmix_name = 2131690541;
    public static final int publish_file_empty = 2131690542;
    public static final int publish_get_token_fail = 2131690543;
    public static final int publish_input_hint = 2131690544;
    public static final int publish_just_save = 2131690545;
    public static final int publish_login_invalid = 2131690546;
    public static final int publish_new_user = 2131690547;
    public static final int publish_page_add_goods_text = 2131690548;
    public static final int publish_page_add_topic_count_tips = 2131690549;
    public static final int publish_page_content_too_long_tips = 2131690550;
    public static final int publish_page_no_image_tips = 2131690551;
    public static final int publish_page_video_not_exist = 2131690552;
    public static final int publish_page_video_save_fail = 2131690553;
    public static final int publish_save = 2131690554;
    public static final int publish_send_dialog_exit = 2131690555;
    public static final int publish_send_dialog_ok = 2131690556;
    public static final int publish_send_dialog_text = 2131690557;
    public static final int publish_send_now = 2131690558;
    public static final int publish_send_tips = 2131690559;
    public static final int publish_show_btn_text = 2131690560;
    public static final int publish_show_page_dialog_content_text = 2131690561;
    public static final int publish_tag_default_text = 2131690562;
    public static final int publish_upload_fail = 2131690563;
    public static final int publish_video_time_maximum = 2131690564;
    public static final int pulish_location_uncheck = 2131690565;
    public static final int pulish_tag_title_text = 2131690566;
    public static final int recommend_topic = 2131690571;
    public static final int recommendated_location = 2131690572;
    public static final int recommendated_topic = 2131690573;
    public static final int record_permission_tips = 2131690575;
    public static final int record_too_short_tips = 2131690576;
    public static final int refreshing = 2131690579;
    public static final int remove_black = 2131690584;
    public static final int remove_fans = 2131690585;
    public static final int report_user = 2131690586;
    public static final int resend = 2131690591;
    public static final int save_fail = 2131690598;
    public static final int save_success_path = 2131690600;
    public static final int save_to_gallery = 2131690601;
    /**
     * Starts a run of six consecutive values, 2131690608 through 2131690613, and the next six,
     * 2131690616 through 2131690621, follow after a gap of three.
     */
    public static final int say_hello_empty_hint = 2131690608;
    public static final int say_hello_input_hint = 2131690609;
    public static final int say_hello_send_fail = 2131690610;
    public static final int say_hello_sending = 2131690611;
    public static final int say_hello_title = 2131690612;
    public static final int sayhello = 2131690613;
    public static final int search_menu_title = 2131690616;
    public static final int search_near_no_location_text = 2131690617;
    public static final int search_near_search_fail = 2131690618;
    public static final int search_result = 2131690619;
    public static final int search_topic = 2131690620;
    public static final int secret_only_me = 2131690621;
    public static final int selectTagType = 2131690627;
    public static final int set_notification_tips = 2131690630;
    public static final int setting = 2131690631;
    public static final int setting_block = 2131690635;
    public static final int setting_fans_switch_tips = 2131690641;
    public static final int setting_message_manager = 2131690650;
    public static final int setting_private_manager = 2131690660;
    public static final int setting_unlogin_text = 2131690668;
    /**
     * Starts a run of 10 consecutive values, 2131690686 through 2131690695, ending on
     * share_qq_error_clinet_no_install.
     */
    public static final int share_error_context_is_null = 2131690686;
    public static final int share_error_file_is_null = 2131690687;
    public static final int share_error_image_is_null = 2131690688;
    public static final int share_error_image_too_large = 2131690689;
    public static final int share_error_thumb = 2131690690;
    public static final int share_error_url = 2131690691;
    public static final int share_error_video_is_null = 2131690692;
    public static final int share_more_copy_link_text = 2131690693;
    public static final int share_more_delete_opus_text = 2131690694;
    public static final int share_qq_error_clinet_no_install = 2131690695;
    public static final int share_success = 2131690698;
    public static final int share_vid_mine_more = 2131690702;
    public static final int share_vid_stream = 2131690703;
    public static final int share_weixin_error_client_no_install = 2131690712;
    public static final int share_weixin_error_client_version_low1 = 2131690713;
    public static final int share_weixin_error_client_version_low2 = 2131690714;
    public static final int show_more_view_spread_text = 2131690716;
    public static final int slide_cmt_copy_tips = 2131690725;
    public static final int slide_cmt_delete_no = 2131690726;
    public static final int slide_cmt_delete_tips = 2131690727;
    public static final int slide_cmt_delete_yes = 2131690728;
    public static final int slide_cmt_report_tips = 2131690729;
    public static final int slide_gesture_tips = 2131690730;
    public static final int slide_refresh_toast_text = 2131690731;
    public static final int someone_mine_opus_empty = 2131690736;
    public static final int someone_ta_opus_empty = 2131690737;
    public static final int split_video_parts = 2131690738;
    public static final int status_bar_notification_info_overflow = 2131690741;
    public static final int status_load_failed = 2131690742;
    /**
     * Starts a run of seven consecutive values, 2131690744 through 2131690750. The following
     * constant, sure_delete_this_opus at 2131690753, leaves two numbers unnamed.
     */
    public static final int str_assistant_title = 2131690744;
    public static final int str_cmt_title = 2131690745;
    public static final int str_like_title = 2131690746;
    public static final int str_message_title = 2131690747;
    public static final int str_sys_title = 2131690748;
    public static final int stranger_slide_delete = 2131690749;
    public static final int stranger_title = 2131690750;
    public static final int sure_delete_this_opus = 2131690753;
    /**
     * Starts a run of 17 consecutive values, 2131690756 through 2131690772, ending on tan_text.
     */
    public static final int ta_block_tips = 2131690756;
    public static final int ta_follow = 2131690757;
    public static final int ta_follow_tips = 2131690758;
    public static final int ta_like_empty = 2131690759;
    public static final int ta_official_empty = 2131690760;
    public static final int ta_private_tips = 2131690761;
    public static final int ta_share_tips = 2131690762;
    public static final int ta_showcase_tips = 2131690763;
    public static final int tag_brand = 2131690764;
    public static final int tag_location = 2131690765;
    public static final int tag_no_search_item_create_text = 2131690766;
    public static final int tag_no_search_item_tips_text = 2131690767;
    public static final int tag_person = 2131690768;
    public static final int tag_price = 2131690769;
    public static final int tag_topic = 2131690770;
    public static final int tag_weather = 2131690771;
    public static final int tan_text = 2131690772;
    /**
     * Comes 57 above tan_text, since 2131690829 - 2131690772 = 57. It also starts a run of 10
     * consecutive values up to tip at 2131690838.
     */
    public static final int this_circle_has_closed = 2131690829;
    public static final int thread_detail_cancel_set_top = 2131690830;
    public static final int thread_detail_deleted = 2131690831;
    public static final int thread_detail_dialog_wait = 2131690832;
    public static final int thread_detail_quick_comment_hint = 2131690833;
    public static final int thread_detail_sure_delete_thread = 2131690834;
    public static final int thread_reply_cmt_input_hint = 2131690835;
    public static final int thread_reply_cmt_send_text = 2131690836;
    public static final int thread_reply_cmt_success_text = 2131690837;
    public static final int tip = 2131690838;
    public static final int tips_say_hello = 2131690843;
    public static final int tips_share_card_descriptor = 2131690844;
    public static final int tips_share_card_dot = 2131690845;
    public static final int tips_share_card_qrcode = 2131690846;
    /**
     * Comes 53 above tips_share_card_qrcode, since 2131690899 - 2131690846 = 53. It also starts a
     * run of six consecutive values up to 2131690904.
     */
    public static final int topic_all = 2131690899;
    public static final int topic_participant = 2131690900;
    public static final int topic_rank_list_tab_hot = 2131690901;
    public static final int topic_rank_list_tab_recommend = 2131690902;
    public static final int topic_rank_list_topbar_title = 2131690903;
    public static final int topic_title_follow_text = 2131690904;
    public static final int truth = 2131690961;
    public static final int tv_article = 2131690964;
    public static final int tv_like = 2131690965;
    public static final int tv_newest = 2131690966;
    public static final int tv_thread = 2131690967;
    public static final int unblock = 2131690968;
    public static final int unblock_success = 2131690969;
    public static final int understand_member_service = 2131690970;
    public static final int upgrade_renqi = 2131690978;
    /**
     * Comes 36 above upgrade_renqi, since 2131691014 - 2131690978 = 36, and the step after it to
     * vid_stream_say_something is two.
     */
    public static final int vertical_load_more_tips = 2131691014;
    public static final int vid_stream_say_something = 2131691016;
    public static final int video_cut_view_min_time_tips = 2131691098;
    /**
     * Comes 180 above video_cut_view_min_time_tips, since 2131691278 - 2131691098 = 180. This is
     * the widest gap between neighbouring constants in the class.
     */
    public static final int view_more = 2131691278;
    public static final int view_popular_list_head_regular_text = 2131691279;
    public static final int view_popular_list_head_time_desc_text = 2131691280;
    public static final int vip_tips_dialog_title_text = 2131691292;
    /**
     * Comes 59 above vip_tips_dialog_title_text, since 2131691351 - 2131691292 = 59. The next two
     * steps are two and three.
     */
    public static final int wifi_dialog_tips = 2131691351;
    public static final int word_limit = 2131691353;
    public static final int yes = 2131691356;
    public static final int you_follow_tips = 2131691357;
    /**
     * Highest value among the names written only in ASCII characters. The first name with
     * non-ASCII characters follows at 2131691359, exactly one higher, so the value order carries
     * on without a break across that boundary.
     */
    public static final int zone_opus_no_more = 2131691358;
    /**
     * From here on the identifiers use non-ASCII letters, which Java accepts in identifiers. These
     * names sort after the ASCII ones because their code points are higher. The source must be
     * compiled with the character encoding it is stored in, or these field names will not read
     * back as the same identifiers.
     */
    public static final int 丘比特滑动 = 2131691359;
    /**
     * Starts a run of 32 consecutive values, 2131691359 through 2131691390. The neighbouring names
     * share long prefixes, so a typo in a caller may still match another existing field here and
     * compile without error.
     */
    public static final int 个人空间_ta的主页_点击Ta的作品 = 2131691360;
    public static final int 个人空间_ta的主页_点击举报此人 = 2131691361;
    public static final int 个人空间_ta的主页_点击关注 = 2131691362;
    public static final int 个人空间_ta的主页_点击取消关注 = 2131691363;
    public static final int 个人空间_ta的主页_点击拉黑 = 2131691364;
    public static final int 个人空间_ta的主页_点击私信 = 2131691365;
    public static final int 个人空间_ta的主页_点击移除粉丝 = 2131691366;
    public static final int 个人空间_ta的主页_点击返回 = 2131691367;
    public static final int 个人空间_个人空间页面_查看大图 = 2131691368;
    public static final int 个人空间_个人空间页面_点击主页链接 = 2131691369;
    public static final int 个人空间_个人空间页面_点击人气 = 2131691370;
    public static final int 个人空间_个人空间页面_点击作品 = 2131691371;
    public static final int 个人空间_个人空间页面_点击保存到相册 = 2131691372;
    public static final int 个人空间_个人空间页面_点击分享名片 = 2131691373;
    public static final int 个人空间_个人空间页面_点击名片模版 = 2131691374;
    public static final int 个人空间_个人空间页面_点击喜欢 = 2131691375;
    public static final int 个人空间_个人空间页面_点击我的印象橱窗 = 2131691376;
    public static final int 个人空间_个人空间页面_点击换一换 = 2131691377;
    public static final int 个人空间_个人空间页面_点击树级标签 = 2131691378;
    public static final int 个人空间_个人空间页面_点击粉丝 = 2131691379;
    public static final int 个人空间_我的主页_会员购买 = 2131691380;
    public static final int 个人空间_我的主页_侧边栏_点击人气中心 = 2131691381;
    public static final int 个人空间_我的主页_侧边栏_点击侧边栏 = 2131691382;
    public static final int 个人空间_我的主页_侧边栏_点击商品管理 = 2131691383;
    public static final int 个人空间_我的主页_侧边栏_点击成为达人 = 2131691384;
    public static final int 个人空间_我的主页_侧边栏_点击我的资料 = 2131691385;
    public static final int 个人空间_我的主页_侧边栏_点击社区攻略 = 2131691386;
    public static final int 个人空间_我的主页_侧边栏_点击钱包 = 2131691387;
    public static final int 个人空间_我的主页_侧边栏_购物助手_点击订单 = 2131691388;
    public static final int 个人空间_我的主页_侧边栏_购物助手_点击购物袋 = 2131691389;
    public static final int 个人空间_我的主页_点击我的收藏 = 2131691390;
    /**
     * Comes 27 above the run before it, since 2131691417 - 2131691390 = 27. It also starts a run
     * of 32 consecutive values that ends at 2131691448.
     */
    public static final int 作品_作品所在页面_双击屏幕点赞 = 2131691417;
    public static final int 作品_作品所在页面_双指放大作品 = 2131691418;
    public static final int 作品_作品所在页面_取消举报 = 2131691419;
    public static final int 作品_作品所在页面_点击举报 = 2131691420;
    public static final int 作品_作品所在页面_点击作品文本内容 = 2131691421;
    public static final int 作品_作品所在页面_点击关注 = 2131691422;
    public static final int 作品_作品所在页面_点击分享按钮 = 2131691423;
    public static final int 作品_作品所在页面_点击删除 = 2131691424;
    public static final int 作品_作品所在页面_点击发布用户头像_昵称 = 2131691425;
    public static final int 作品_作品所在页面_点击图片作品 = 2131691426;
    public static final int 作品_作品所在页面_点击地理位置 = 2131691427;
    public static final int 作品_作品所在页面_点击展开 = 2131691428;
    public static final int 作品_作品所在页面_点击我不喜欢 = 2131691429;
    public static final int 作品_作品所在页面_点击更多 = 2131691430;
    public static final int 作品_作品所在页面_点击查看所有评论 = 2131691431;
    public static final int 作品_作品所在页面_点击标签 = 2131691432;
    public static final int 作品_作品所在页面_点击树级标签 = 2131691433;
    public static final int 作品_作品所在页面_点击活动标签 = 2131691434;
    public static final int 作品_作品所在页面_点击淘口令链接 = 2131691435;
    public static final int 作品_作品所在页面_点击添加评论 = 2131691436;
    public static final int 作品_作品所在页面_点击点赞按钮 = 2131691437;
    public static final int 作品_作品所在页面_点击福利社商品链接 = 2131691438;
    public static final int 作品_作品所在页面_点击视频作品 = 2131691439;
    public static final int 作品_作品所在页面_点击评论内容 = 2131691440;
    public static final int 作品_作品所在页面_点击评论按钮 = 2131691441;
    public static final int 作品_作品所在页面_点击话题标签 = 2131691442;
    public static final int 作品_图片信息流_向上滑动 = 2131691443;
    public static final int 作品_图片信息流_点击发送评论 = 2131691444;
    public static final int 作品_图片信息流_点击添加emoji = 2131691445;
    public static final int 作品_图片信息流_点击滑动查看更多 = 2131691446;
    public static final int 作品_图片信息流_点击评论输入框 = 2131691447;
    public static final int 作品_图片信息流_点击返回 = 2131691448;
    /**
     * Comes 20 above the previous constant, since 2131691468 - 2131691448 = 20, and 加入圈子 follows
     * one higher.
     */
    public static final int 创建圈子 = 2131691468;
    public static final int 加入圈子 = 2131691469;
    /**
     * Identifiers are case-sensitive, so the "Ta" in this name and the "ta" in the names near the
     * top of the non-ASCII section are different characters and must be typed exactly. This name
     * starts a run of 34 consecutive values, 2131691479 through 2131691512.
     */
    public static final int 去Ta空间 = 2131691479;
    public static final int 发布_发布最终页_取消发布_点击否 = 2131691480;
    public static final int 发布_发布最终页_取消发布_点击是 = 2131691481;
    public static final int 发布_发布最终页_封面裁剪页_点击完成 = 2131691482;
    public static final int 发布_发布最终页_封面裁剪页_点击返回 = 2131691483;
    public static final int 发布_发布最终页_添加地点页_点击不显示位置 = 2131691484;
    public static final int 发布_发布最终页_添加地点页_点击搜索附近位置 = 2131691485;
    public static final int 发布_发布最终页_添加标签页_点击不添加标签 = 2131691486;
    public static final int 发布_发布最终页_添加标签页_点击搜索或添加新标签 = 2131691487;
    public static final int 发布_发布最终页_添加标签页_点击标签名称 = 2131691488;
    public static final int 发布_发布最终页_添加标签页_点击顶部树级标签 = 2131691489;
    public static final int 发布_发布最终页_点击从相册选取封面 = 2131691490;
    public static final int 发布_发布最终页_点击发布 = 2131691491;
    public static final int 发布_发布最终页_点击取消发布 = 2131691492;
    public static final int 发布_发布最终页_点击标签 = 2131691493;
    public static final int 发布_发布最终页_点击添加商品 = 2131691494;
    public static final int 发布_发布最终页_点击添加地点 = 2131691495;
    public static final int 发布_发布最终页_点击设置封面 = 2131691496;
    public static final int 发布_发布最终页_照片仅保存到本地 = 2131691497;
    public static final int 发布_发布最终页_照片保存并发布 = 2131691498;
    public static final int 发布_发布最终页_视频仅保存到本地 = 2131691499;
    public static final int 发布_发布最终页_视频保存并发布 = 2131691500;
    public static final int 发布_相册页_底部栏点击全部 = 2131691501;
    public static final int 发布_相册页_底部栏点击图片 = 2131691502;
    public static final int 发布_相册页_底部栏点击视频 = 2131691503;
    public static final int 发布_相册页_点击图片继续 = 2131691504;
    public static final int 发布_相册页_点击视频继续 = 2131691505;
    public static final int 发布用户秀 = 2131691506;
    public static final int 发现_发现_搜索页_人气榜_点击热门话题 = 2131691507;
    public static final int 发现_发现_搜索页_热门话题_点击人气榜 = 2131691508;
    public static final int 发现_发现页_向上滑动 = 2131691509;
    public static final int 发现_发现页_点击广告条 = 2131691510;
    public static final int 发现_发现页_点击搜索 = 2131691511;
    public static final int 商品详情 = 2131691512;
    public static final int 圈子主页_点击列表上的头像 = 2131691516;
    public static final int 圈子发帖 = 2131691517;
    public static final int 圈子回帖 = 2131691518;
    public static final int 圈子点赞 = 2131691519;
    public static final int 圈子评论 = 2131691520;
    /**
     * The three trailing underscores are part of the identifier, and a caller must repeat them
     * exactly. Underscores inside a name are legal, while a name made of a single underscore is
     * not. The value 2131691521 closes a run of six that starts at 2131691516.
     */
    public static final int 圈子首页_圈子主页_帖子主页_点击右上角___ = 2131691521;
    /**
     * Comes four above the previous constant, since 2131691525 - 2131691521 = 4. It also starts a
     * run of 11 consecutive values, 2131691525 through 2131691535.
     */
    public static final int 帖子模块_帖子所在页面_帖子_点击帖子 = 2131691525;
    public static final int 帖子模块_帖子详情页面_取消收藏 = 2131691526;
    public static final int 帖子模块_帖子详情页面_点击分享帖子 = 2131691527;
    public static final int 帖子模块_帖子详情页面_点击收藏 = 2131691528;
    public static final int 帖子模块_帖子详情页面_点击返回 = 2131691529;
    public static final int 帖子详情_回帖_点更多 = 2131691530;
    public static final int 帖子详情_帖子收藏 = 2131691531;
    public static final int 帖子详情_点击添加图片 = 2131691532;
    public static final int 帖子详情_点击表情按钮 = 2131691533;
    public static final int 帖子详情_点击评论输入框 = 2131691534;
    public static final int 帖子详情_点击进入圈子 = 2131691535;
    /**
     * Comes 24 above the run before it, since 2131691559 - 2131691535 = 24. It also starts a run
     * of 11 consecutive values up to 2131691569.
     */
    public static final int 我的主页 = 2131691559;
    public static final int 我的粉丝 = 2131691560;
    public static final int 我的编辑 = 2131691561;
    public static final int 所有_所有页面_点击发布 = 2131691562;
    public static final int 所有页面_底部tab_创作 = 2131691563;
    public static final int 所有页面_底部tab_发现 = 2131691564;
    public static final int 所有页面_底部tab_我的 = 2131691565;
    public static final int 所有页面_底部tab_消息 = 2131691566;
    public static final int 所有页面_底部tab_首页 = 2131691567;
    public static final int 所有页面_总页_新用户领取免费VIP弹窗_点击免费领取 = 2131691568;
    public static final int 所有页面_总页_新用户领取免费VIP弹窗_点击关闭 = 2131691569;
    public static final int 打招呼 = 2131691578;
    /**
     * Starts a run of seven consecutive values, 2131691585 through 2131691591. The constant before
     * it, 打招呼 at 2131691578, leaves six numbers unnamed.
     */
    public static final int 推荐关注模块_推荐关注模块_所在页面_横滑查看全部 = 2131691585;
    public static final int 推荐关注模块_推荐关注模块_所在页面_点击关注 = 2131691586;
    public static final int 推荐关注模块_推荐关注模块_所在页面_点击头像及背景区域 = 2131691587;
    public static final int 推荐关注模块_推荐关注模块_所在页面_点击查看全部 = 2131691588;
    public static final int 搜索 = 2131691589;
    public static final int 更多 = 2131691590;
    public static final int 查看大图保存图片 = 2131691591;
    /**
     * Starts a run of 33 consecutive values, 2131691601 through 2131691633. That is 32 steps of
     * one, ending on 添加tag.
     */
    public static final int 活动模块_活动所在页面_点击活动 = 2131691601;
    public static final int 活动模块_活动所在页面_点击活动标签 = 2131691602;
    public static final int 活动模块_活动页面_最新页面_点击查看作品 = 2131691603;
    public static final int 活动模块_活动页面_点击分享活动 = 2131691604;
    public static final int 活动模块_活动页面_点击最新 = 2131691605;
    public static final int 活动模块_活动页面_点击查看详情 = 2131691606;
    public static final int 活动模块_活动页面_点击热门 = 2131691607;
    public static final int 活动模块_活动页面_点击立即参与 = 2131691608;
    public static final int 活动模块_活动页面_点击返回 = 2131691609;
    public static final int 活动模块_活动页面_详情页面_点击立即参与 = 2131691610;
    public static final int 活动模块_活动页面_详情页面_点击返回 = 2131691611;
    public static final int 活动详情_头像 = 2131691612;
    public static final int 活动详情_活动作品_点赞 = 2131691613;
    public static final int 活动详情_点击进入圈子 = 2131691614;
    public static final int 活动详情页_点击立即参与 = 2131691615;
    public static final int 消息_互动消息页_印象小助手页_点击推荐活动 = 2131691616;
    public static final int 消息_互动消息页_印象小助手页_点击推荐话题 = 2131691617;
    public static final int 消息_互动消息页_点击动态 = 2131691618;
    public static final int 消息_互动消息页_点击印象小助手 = 2131691619;
    public static final int 消息_互动消息页_点击推广banner = 2131691620;
    public static final int 消息_互动消息页_点击普通聊天 = 2131691621;
    public static final int 消息_互动消息页_点击系统消息 = 2131691622;
    public static final int 消息_互动消息页_点击获赞 = 2131691623;
    public static final int 消息_互动消息页_点击评论 = 2131691624;
    public static final int 消息_互动消息页_点击邀请微信好友 = 2131691625;
    public static final int 消息_互动消息页_点击陌生人消息 = 2131691626;
    public static final int 消息_互动消息页_点粉丝 = 2131691627;
    public static final int 消息_动态页_点击头像区域 = 2131691628;
    public static final int 消息_聊天窗口_点击举报 = 2131691629;
    public static final int 消息_聊天窗口_点击关注 = 2131691630;
    public static final int 消息_陌生人消息页_点击关注ta = 2131691631;
    public static final int 消息_陌生人消息页_点击陌生人消息 = 2131691632;
    public static final int 添加tag = 2131691633;
    /**
     * Comes 54 above 添加tag, since 2131691687 - 2131691633 = 54. It also starts a run of 20
     * consecutive values up to 2131691706.
     */
    public static final int 用户秀_举报 = 2131691687;
    public static final int 用户秀_点赞 = 2131691688;
    public static final int 用户秀评论 = 2131691689;
    public static final int 登录注册_值得关注的人页面_点击_开启印象世界 = 2131691690;
    public static final int 登录注册_值得关注的人页面_点击_跳过 = 2131691691;
    public static final int 登录注册_选择感兴趣的内容页面_点击_选好了下一步 = 2131691692;
    public static final int 登录注册_选择感兴趣的内容页面_点击跳过 = 2131691693;
    public static final int 登录注册_选择感兴趣的内容页面_选择频道 = 2131691694;
    public static final int 社区首页_关注的话题作品模块_点击头像区域 = 2131691695;
    public static final int 社区首页_关注页_上拉刷新 = 2131691696;
    public static final int 社区首页_关注页_点击推广模块 = 2131691697;
    public static final int 社区首页_关注页_点击顶部头像 = 2131691698;
    public static final int 社区首页_关注页_热门推荐模块_点击作品 = 2131691699;
    public static final int 社区首页_关注页_热门推荐模块_点击标签 = 2131691700;
    public static final int 秀_点击更多 = 2131691701;
    public static final int 秀_点击活动标签 = 2131691702;
    public static final int 秀_点击评论用户昵称 = 2131691703;
    public static final int 秀详情_发布者头像 = 2131691704;
    public static final int 秀详情_点击评论 = 2131691705;
    public static final int 秀详情_点赞 = 2131691706;
    public static final int 被别人访问的主页_关注 = 2131691721;
    /**
     * Comes six above 被别人访问的主页_关注 at 2131691721. It also starts a run of four consecutive values,
     * 2131691727 through 2131691730.
     */
    public static final int 视频信息流_视频信息流页面_同款弹窗_点击返回 = 2131691727;
    public static final int 视频信息流_视频信息流页面_向上切换视频 = 2131691728;
    public static final int 视频信息流_视频信息流页面_点击视频中的同款 = 2131691729;
    public static final int 视频信息流_视频信息流页面_点击返回 = 2131691730;
    /**
     * Comes 82 above the previous constant, since 2131691812 - 2131691730 = 82. It also starts a
     * run of eight consecutive values up to 2131691819.
     */
    public static final int 话题模块_话题详情页_点击关注 = 2131691812;
    public static final int 话题模块_话题详情页_点击分享 = 2131691813;
    public static final int 话题模块_话题详情页_点击最新 = 2131691814;
    public static final int 话题模块_话题详情页_点击热门 = 2131691815;
    public static final int 话题模块_话题详情页_点击立即参与 = 2131691816;
    public static final int 话题模块_话题详情页_点击返回 = 2131691817;
    public static final int 话题页_点击参与 = 2131691818;
    public static final int 语音群聊 = 2131691819;
    /**
     * Starts the last and longest run, 49 consecutive values from 2131691827 through 2131691875,
     * since 2131691875 - 2131691827 = 48 steps of one.
     */
    public static final int 遇见_搜索 = 2131691827;
    public static final int 遇见_点头像 = 2131691828;
    public static final int 遇见_用户秀_更多 = 2131691829;
    public static final int 页面_个人空间_TA的空间 = 2131691830;
    public static final int 页面_作品_作品详情页面 = 2131691831;
    public static final int 页面_创作_创作总页 = 2131691832;
    public static final int 页面_发布_发布最终页 = 2131691833;
    public static final int 页面_发布_添加标签页面 = 2131691834;
    public static final int 页面_发布_相册选图页面 = 2131691835;
    public static final int 页面_发现_推荐页面 = 2131691836;
    public static final int 页面_发现_搜索页面 = 2131691837;
    public static final int 页面_帖子_帖子详情页面 = 2131691838;
    public static final int 页面_我的_我的页面 = 2131691839;
    public static final int 页面_更多达人页面_推荐关注模块所在页面 = 2131691840;
    public static final int 页面_注册登录_值得关注的人页面 = 2131691841;
    public static final int 页面_注册登录_选择感兴趣的内容页面 = 2131691842;
    public static final int 页面_活动_活动总页 = 2131691843;
    public static final int 页面_活动_活动最新页面 = 2131691844;
    public static final int 页面_活动_活动热门页面 = 2131691845;
    public static final int 页面_活动_活动精选页面 = 2131691846;
    public static final int 页面_活动_详情介绍页面 = 2131691847;
    public static final int 页面_消息_动态页面 = 2131691848;
    public static final int 页面_消息_消息_小助手页面 = 2131691849;
    public static final int 页面_消息_消息_粉丝页面 = 2131691850;
    public static final int 页面_消息_消息_系统消息页面 = 2131691851;
    public static final int 页面_消息_消息_聊天窗口页面 = 2131691852;
    public static final int 页面_消息_消息_获赞页面 = 2131691853;
    public static final int 页面_消息_消息_评论页面 = 2131691854;
    public static final int 页面_消息_消息_陌生人消息页面 = 2131691855;
    public static final int 页面_消息_消息页面 = 2131691856;
    public static final int 页面_视频_视频信息流页面 = 2131691857;
    public static final int 页面_话题_最新页面 = 2131691858;
    public static final int 页面_话题_话题总页 = 2131691859;
    public static final int 页面_话题_话题热门页面 = 2131691860;
    public static final int 页面_频道_人气榜单页面 = 2131691861;
    public static final int 页面_频道_频道总页 = 2131691862;
    public static final int 页面_频道_频道成员页面 = 2131691863;
    public static final int 页面_频道_频道最新页面 = 2131691864;
    public static final int 页面_频道_频道热门页面 = 2131691865;
    public static final int 页面_首页_关注页面 = 2131691866;
    public static final int 频道模块_频道详情页_点击人气榜单 = 2131691867;
    public static final int 频道模块_频道详情页_点击关注频道 = 2131691868;
    public static final int 频道模块_频道详情页_点击分享 = 2131691869;
    public static final int 频道模块_频道详情页_点击发布 = 2131691870;
    public static final int 频道模块_频道详情页_点击最新 = 2131691871;
    public static final int 频道模块_频道详情页_点击热门 = 2131691872;
    public static final int 频道模块_频道详情页_点击返回 = 2131691873;
    public static final int 频道模块_频道详情页_点击频道成员入口 = 2131691874;
    /**
     * Highest value in the class, 15791772 below Integer.MAX_VALUE, since 2147483647 - 2131691875
     * = 15791772. The span from the lowest value is 2131691875 - 2131689508 = 2367, so the 753
     * names cover only part of the 2368 numbers in that range and leave 1615 of them unnamed.
     */
    public static final int 频道模块_频道详情页_点击频道相关标签 = 2131691875;
}
