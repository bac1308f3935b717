/*
 * Holds a flat table of 1440 named int constants that identify views by number, with no methods
 * and no other state. Callers read a constant by name and pass or compare the plain int. Each
 * member is a static final int set from a literal, so Java treats it as a compile-time constant
 * and copies its value into every class that reads it when that class is compiled. Read from top
 * to bottom, the values rise strictly as the names rise in character-code order, so no two
 * constants share a value. Nothing here maps a number back to a name at run time.
 */
package app.res2;

/**
 * Every member is public static final, so code reaches each value through the class name and never
 * needs an instance. The compiler inlines these values into the classes that use them, so editing
 * a number here takes effect elsewhere only once those classes are recompiled; an old class file
 * keeps the number it was built with. All values must stay distinct, because a switch whose case
 * labels named two constants with the same value would not compile. Every constant here is unique,
 * so any subset of them can be used as case labels in one switch.
 */
public final class ViewIds {
    /**
     * Names are ordered by raw character code, not alphabetically without regard to case, and
     * upper-case letters (65 to 90) come before lower-case ones (97 to 122). That is why Backward
     * (B=66), both Creation_ names (C=67), Forward (F=70) and ViewTag (V=86) hold the five
     * smallest values, 2131230721 to 2131230730, ahead of abstract_tv. A new name with a capital
     * first letter would fall into this leading group rather than among its lower-case neighbours.
     */
    public static final int Backward = 2131230721;
    /**
     * The values are not dense. Backward is 2131230721 and this one is 2131230723, so 2131230722
     * belongs to no name here. Code must not derive one id from another by adding or subtracting a
     * step such as 1, because a neighbouring number may match no constant or a different one.
     */
    public static final int Creation_foot_ad_container = 2131230723;
    public static final int Creation_foot_ad_img = 2131230724;
    public static final int Forward = 2131230726;
    public static final int ViewTag = 2131230730;
    /**
     * The gap before this value is two numbers wide: ViewTag is 2131230730 and abstract_tv is
     * 2131230733, so 2131230731 and 2131230732 are unused here. Over the whole table, the first
     * value is 2131230721 and the last is 2131232738. That range spans 2018 numbers, of which only
     * 1440 are used, so 578 numbers inside it match no name in this class.
     */
    public static final int abstract_tv = 2131230733;
    /**
     * The next 32 names end in a number from 0 to 31, but that number is sorted as text, not as a
     * count. Worked through: _0 is 2131230735, _1 is 2131230736, then _10 to _19 take 2131230737
     * to 2131230746, and only after them does _2 get 2131230747. So adding an index to the value
     * of _0 does not give the matching constant: 2131230735 + 2 gives 2131230737, which is _10,
     * not _2.
     */
    public static final int accessibility_action_clickable_span = 2131230734;
    public static final int accessibility_custom_action_0 = 2131230735;
    public static final int accessibility_custom_action_1 = 2131230736;
    /**
     * The position of _10 comes from comparing strings one character at a time. After the shared
     * prefix, "_1" and "_10" match as far as "_1", and the shorter string sorts first. So _1
     * (2131230736) comes just before _10 (2131230737), and _10 to _19 then fill the slots before
     * _2. Code that needs the constant for an index must choose it by name, for example through a
     * switch or an explicit array of these fields, and not by arithmetic.
     */
    public static final int accessibility_custom_action_10 = 2131230737;
    public static final int accessibility_custom_action_11 = 2131230738;
    public static final int accessibility_custom_action_12 = 2131230739;
    public static final int accessibility_custom_action_13 = 2131230740;
    public static final int accessibility_custom_action_14 = 2131230741;
    public static final int accessibility_custom_action_15 = 2131230742;
    public static final int accessibility_custom_action_16 = 2131230743;
    public static final int accessibility_custom_action_17 = 2131230744;
    public static final int accessibility_custom_action_18 = 2131230745;
    public static final int accessibility_custom_action_19 = 2131230746;
    /**
     * _2 holds 2131230747, which is eleven above _1 at 2131230736 because _10 to _19 sit between
     * them. By the same rule, _3 (2131230758) follows _29, and _4 (2131230761) follows _31. From
     * _4 to _9 the values run 2131230761 to 2131230766 with no gaps, since no two-digit name falls
     * between them.
     */
    public static final int accessibility_custom_action_2 = 2131230747;
    public static final int accessibility_custom_action_20 = 2131230748;
    public static final int accessibility_custom_action_21 = 2131230749;
    public static final int accessibility_custom_action_22 = 2131230750;
    public static final int accessibility_custom_action_23 = 2131230751;
    public static final int accessibility_custom_action_24 = 2131230752;
    public static final int accessibility_custom_action_25 = 2131230753;
    public static final int accessibility_custom_action_26 = 2131230754;
    public static final int accessibility_custom_action_27 = 2131230755;
    public static final int accessibility_custom_action_28 = 2131230756;
    public static final int accessibility_custom_action_29 = 2131230757;
    public static final int accessibility_custom_action_3 = 2131230758;
    public static final int accessibility_custom_action_30 = 2131230759;
    public static final int accessibility_custom_action_31 = 2131230760;
    public static final int accessibility_custom_action_4 = 2131230761;
    public static final int accessibility_custom_action_5 = 2131230762;
    public static final int accessibility_custom_action_6 = 2131230763;
    public static final int accessibility_custom_action_7 = 2131230764;
    public static final int accessibility_custom_action_8 = 2131230765;
    public static final int accessibility_custom_action_9 = 2131230766;
    /**
     * action0 comes after the last accessibility name and before every action_ name because the
     * digit '0' (48) sorts below '_' (95). Its value 2131230768 is two above
     * accessibility_custom_action_9 (2131230766), which leaves 2131230767 unused. action_bar then
     * takes 2131230769.
     */
    public static final int action0 = 2131230768;
    /**
     * A name that is a prefix of longer names sorts just before them. So action_bar (2131230769)
     * comes before action_bar_activity_content (2131230770) and every other action_bar_ name, and
     * actions (2131230791) comes after the whole action_ group because 's' (115) is above '_'
     * (95).
     */
    public static final int action_bar = 2131230769;
    public static final int action_bar_activity_content = 2131230770;
    public static final int action_bar_back = 2131230771;
    public static final int action_bar_btn = 2131230772;
    public static final int action_bar_container = 2131230773;
    public static final int action_bar_home = 2131230774;
    public static final int action_bar_progress = 2131230775;
    public static final int action_bar_root = 2131230776;
    public static final int action_bar_spinner = 2131230777;
    public static final int action_bar_subtitle = 2131230778;
    public static final int action_bar_title = 2131230779;
    public static final int action_container = 2131230780;
    public static final int action_context_bar = 2131230781;
    public static final int action_divider = 2131230782;
    public static final int action_image = 2131230783;
    public static final int action_menu_divider = 2131230784;
    public static final int action_menu_presenter = 2131230785;
    public static final int action_mode_bar = 2131230786;
    public static final int action_mode_bar_stub = 2131230787;
    public static final int action_mode_close_button = 2131230788;
    public static final int action_more = 2131230789;
    public static final int action_text = 2131230790;
    public static final int actions = 2131230791;
    public static final int activity_chooser_view_content = 2131230792;
    public static final int activity_fragment_head_view_art_exhibition = 2131230793;
    public static final int activity_fragment_head_view_art_exhibition_more = 2131230794;
    public static final int activity_fragment_head_view_art_exhibition_recycler_view = 2131230795;
    public static final int activity_fragment_head_view_living_hall = 2131230796;
    public static final int activity_fragment_head_view_living_hall_list_container = 2131230797;
    public static final int activity_fragment_head_view_living_hall_more = 2131230798;
    public static final int activity_info = 2131230799;
    public static final int activity_linear_layout = 2131230800;
    public static final int activity_list_pull_refresh_layout = 2131230801;
    public static final int activity_list_recycler_view = 2131230802;
    public static final int activity_list_title = 2131230803;
    public static final int activity_new_holder_avatar = 2131230804;
    public static final int activity_new_holder_count = 2131230805;
    public static final int activity_new_holder_count_icon = 2131230806;
    public static final int activity_new_holder_cover = 2131230807;
    public static final int activity_new_holder_name = 2131230808;
    public static final int activity_new_holder_title = 2131230809;
    public static final int activity_new_holder_user_layout = 2131230810;
    public static final int activity_text_view = 2131230811;
    public static final int activity_tv_publish_summary = 2131230812;
    public static final int ad_dialog_close_btn = 2131230813;
    public static final int ad_dialog_contant = 2131230814;
    public static final int ad_dialog_img = 2131230815;
    public static final int ad_dialog_main_layout = 2131230816;
    public static final int ad_dialog_ok_btn = 2131230817;
    public static final int ad_dialog_tag = 2131230818;
    public static final int ad_dialog_title = 2131230819;
    public static final int ad_image_view = 2131230820;
    /**
     * add is 2131230821 and add_btn_layout is 2131230823. The skipped 2131230822 belongs to no
     * name here, which is one more reason the values cannot be walked by a fixed step.
     */
    public static final int add = 2131230821;
    public static final int add_btn_layout = 2131230823;
    public static final int add_cmt_circle_image_view = 2131230824;
    public static final int add_cmt_linear_layout = 2131230825;
    public static final int add_text_view = 2131230826;
    public static final int add_time_text_view = 2131230827;
    public static final int addtopic_tip1 = 2131230828;
    public static final int addtopic_tip2 = 2131230829;
    public static final int addtopic_tip3 = 2131230830;
    public static final int adjust_progress_bar = 2131230831;
    public static final int adjust_relative_layout = 2131230832;
    public static final int age_dot_image_view = 2131230833;
    public static final int age_text_view = 2131230834;
    /**
     * alertTitle is 2131230851, while the name before it, age_text_view, is 2131230834. That
     * leaves 16 numbers (2131230835 to 2131230850) unused between them. Gaps this wide occur at
     * several points below, so the table cannot be treated as an array indexed by value minus a
     * base.
     */
    public static final int alertTitle = 2131230851;
    public static final int all_channel_recycler_view = 2131230853;
    public static final int all_channel_refresh_layout = 2131230854;
    public static final int all_image_view = 2131230855;
    public static final int all_info_list = 2131230856;
    public static final int all_linear_layout = 2131230857;
    public static final int all_tips_text_view = 2131230858;
    public static final int always = 2131230859;
    public static final int aniBGK = 2131230860;
    public static final int anim_linear_layout = 2131230861;
    /**
     * Three similar names have three different values. app_bar_layout is 2131230862, appbar is
     * 2131230869 and appbar_layout is 2131230870. app_bar_layout sorts first because '_' (95) is
     * below 'b' (98). Choosing the wrong spelling still compiles but yields a different int, so
     * code that swaps one for another will address a different view id.
     */
    public static final int app_bar_layout = 2131230862;
    public static final int appbar = 2131230869;
    public static final int appbar_layout = 2131230870;
    public static final int apply_tips_text_view = 2131230871;
    public static final int area_text_view = 2131230872;
    public static final int arrow_image_view = 2131230873;
    public static final int article_cmt_bottom_container = 2131230874;
    public static final int article_cmt_container = 2131230875;
    public static final int article_cmt_listview = 2131230876;
    public static final int article_cmt_scroll_layout = 2131230877;
    public static final int article_content_container = 2131230878;
    public static final int article_item_btn = 2131230879;
    public static final int article_item_channel_name = 2131230880;
    public static final int article_item_dot_view = 2131230881;
    public static final int article_item_more_btn = 2131230882;
    public static final int article_item_multi_view_pager = 2131230883;
    public static final int article_item_title_tv = 2131230884;
    public static final int article_item_touch_guide = 2131230885;
    public static final int article_item_touch_guide_anim_view = 2131230886;
    public static final int article_multi_image_item_container = 2131230887;
    public static final int article_multi_image_item_image_view = 2131230888;
    public static final int assistant_content_text_view = 2131230890;
    public static final int assistant_image_view = 2131230891;
    public static final int assistant_linear_layout = 2131230892;
    public static final int assistant_text_view = 2131230893;
    public static final int assistant_unread_text_view = 2131230894;
    public static final int async = 2131230895;
    public static final int attention_btn = 2131230896;
    public static final int auto = 2131230897;
    public static final int autoplay_firstframe = 2131230898;
    /**
     * avatarLayout (2131230899) comes before avatar_beauty_merge_user_info (2131230900) because
     * 'L' (76) is below '_' (95). Throughout this class, a camel-case continuation after a shared
     * stem sorts ahead of an underscore continuation of the same stem.
     */
    public static final int avatarLayout = 2131230899;
    public static final int avatar_beauty_merge_user_info = 2131230900;
    public static final int avatar_bg_image_view = 2131230901;
    public static final int avatar_circle_image_view = 2131230902;
    public static final int avatar_circle_merge_user_info = 2131230903;
    public static final int avatar_frame_layout = 2131230904;
    public static final int avatar_image_view = 2131230905;
    public static final int avatar_list_view = 2131230906;
    /**
     * back is 2131230907 and back_image_view is 2131230909, with 2131230908 unused between them.
     * The name back differs from Backward only in case and length, yet the two are separate
     * constants with values 186 apart (2131230907 minus 2131230721).
     */
    public static final int back = 2131230907;
    public static final int back_image_view = 2131230909;
    public static final int banner_image_view = 2131230911;
    public static final int banner_recycler_view = 2131230912;
    public static final int base_item_container = 2131230914;
    public static final int base_relative_layout = 2131230915;
    public static final int base_video_relative_layout = 2131230916;
    public static final int basecontainer = 2131230917;
    public static final int beautyBtn = 2131230919;
    public static final int beautyImageBtn = 2131230920;
    public static final int beauty_name = 2131230921;
    public static final int beauty_tips = 2131230922;
    public static final int beautyshadow = 2131230923;
    public static final int bedittext = 2131230924;
    public static final int beginning = 2131230925;
    public static final int bframlayout = 2131230926;
    public static final int bg_image_view = 2131230927;
    public static final int big_like_image_view = 2131230928;
    public static final int bimageview01_layout = 2131230929;
    public static final int bimageview02 = 2131230930;
    public static final int bimageview02_layout = 2131230931;
    public static final int bimageview03 = 2131230932;
    public static final int birthLayout = 2131230936;
    public static final int blank = 2131230939;
    public static final int blockLayout = 2131230940;
    public static final int blocking = 2131230941;
    public static final int blur_image_view = 2131230942;
    /**
     * bmageview01 sits after blur_image_view (2131230942) because after the shared 'b', 'm' (109)
     * is above 'l' (108). Its value 2131230943 is far from those of bimageview02 (2131230930) and
     * bimageview03 (2131230932), since placement follows spelling alone.
     */
    public static final int bmageview01 = 2131230943;
    public static final int bottom = 2131230946;
    public static final int bottom_anime_layout = 2131230947;
    public static final int bottom_bg = 2131230948;
    /**
     * The double underscore in bottom_dialog__cancel affects its place in the order. After
     * "bottom_dialog_", the next character is '_' (95) here and 'b' (98) in
     * bottom_dialog_bottom_container. That gives this name 2131230949, one below the 2131230950 of
     * bottom_dialog_bottom_container.
     */
    public static final int bottom_dialog__cancel = 2131230949;
    public static final int bottom_dialog_bottom_container = 2131230950;
    public static final int bottom_dialog_custom_btn_container = 2131230951;
    public static final int bottom_input_view_avatar = 2131230952;
    public static final int bottom_input_view_edittext = 2131230953;
    public static final int bottom_input_view_send_btn = 2131230954;
    public static final int bottom_layout = 2131230955;
    public static final int bottom_play_image_view = 2131230956;
    public static final int bottom_relative_layout = 2131230957;
    public static final int btextView = 2131230958;
    public static final int btn_cancel = 2131230960;
    public static final int btn_cancel_heimd = 2131230961;
    public static final int btn_layout = 2131230963;
    public static final int btn_next_image_title_bar = 2131230964;
    public static final int btn_next_single_image_title_bar = 2131230965;
    public static final int bubble_bg = 2131230968;
    public static final int bubble_container = 2131230969;
    public static final int buttonPanel = 2131230970;
    public static final int buy_text_view = 2131230971;
    public static final int c_layout_content = 2131230972;
    public static final int c_tv_content = 2131230973;
    public static final int c_tv_left_button = 2131230974;
    public static final int c_tv_right_button = 2131230975;
    public static final int cameraBtn = 2131230976;
    public static final int camera_icon = 2131230982;
    public static final int camera_name = 2131230985;
    public static final int can_zan_area = 2131230994;
    /**
     * Six close spellings hold six consecutive values: cancelBtn 2131230995, cancel_action
     * 2131230996, cancel_btn 2131230997, cancel_merge_user_info 2131230998, cancelbtn 2131230999
     * and cancle 2131231000. cancelBtn leads because 'B' (66) is below '_' (95), and cancelbtn
     * follows the underscore names because 'b' (98) is above '_'. Mistyping one as another
     * compiles cleanly and gives a different id.
     */
    public static final int cancelBtn = 2131230995;
    public static final int cancel_action = 2131230996;
    public static final int cancel_btn = 2131230997;
    public static final int cancel_merge_user_info = 2131230998;
    public static final int cancelbtn = 2131230999;
    public static final int cancle = 2131231000;
    /**
     * card_tips is 2131231025 while cancle, just before it, is 2131231000, so 24 numbers
     * (2131231001 to 2131231024) are unused here. A range check such as "between cancelBtn and
     * card_tips" would therefore take in numbers that match no constant.
     */
    public static final int card_tips = 2131231025;
    public static final int care_layout = 2131231026;
    public static final int cate_title_text_view = 2131231027;
    public static final int category_tab_layout = 2131231028;
    public static final int category_view_pager = 2131231029;
    public static final int center = 2131231030;
    /**
     * chanel_detail_top_member_avatar_layout sorts before change_card and before every channel_
     * name, because "chane" compares below both "chang" ('e' 101 is below 'g' 103) and "chann"
     * ('e' is below 'n'). Its value 2131231035 is 11 below channel_describe at 2131231046, so it
     * does not fall inside the run of channel_ values.
     */
    public static final int chanel_detail_top_member_avatar_layout = 2131231035;
    public static final int change_card = 2131231036;
    public static final int change_card_image_view = 2131231037;
    public static final int change_card_text_view = 2131231038;
    public static final int channel_describe = 2131231046;
    public static final int channel_detail_appbar = 2131231047;
    public static final int channel_detail_back = 2131231048;
    public static final int channel_detail_fragment_container = 2131231049;
    public static final int channel_detail_name_layout = 2131231050;
    public static final int channel_detail_progress_bar = 2131231051;
    public static final int channel_detail_pull_refresh_layout = 2131231052;
    public static final int channel_detail_share = 2131231053;
    public static final int channel_detail_title_bar = 2131231054;
    public static final int channel_detail_title_channel_name = 2131231055;
    public static final int channel_detail_title_follow = 2131231056;
    public static final int channel_detail_top_bg_view = 2131231057;
    public static final int channel_detail_top_channel_member_layout = 2131231058;
    public static final int channel_detail_top_channel_name = 2131231059;
    public static final int channel_detail_top_desc = 2131231060;
    public static final int channel_detail_top_follow = 2131231061;
    public static final int channel_detail_top_head_layout = 2131231062;
    public static final int channel_detail_top_member_desc = 2131231063;
    public static final int channel_detail_top_member_name = 2131231064;
    public static final int channel_detail_top_tab_layout = 2131231065;
    public static final int channel_detail_topic_recycler_view = 2131231066;
    public static final int channel_image = 2131231067;
    public static final int channel_item_follow_btn = 2131231068;
    public static final int channel_item_opus_avatar = 2131231069;
    public static final int channel_item_opus_content = 2131231070;
    public static final int channel_item_opus_image = 2131231071;
    public static final int channel_item_opus_name = 2131231072;
    public static final int channel_item_recycler_view = 2131231073;
    public static final int channel_name = 2131231074;
    public static final int chat_notic = 2131231076;
    public static final int chat_num = 2131231077;
    public static final int chat_text_view = 2131231078;
    /**
     * The chatlist_ names (2131231079 to 2131231086) come before the chatpage_ names (2131231087
     * to 2131231108) because 'l' (108) is below 'p' (112) at the first point where the two
     * prefixes differ. Both runs are unbroken, so each block of values is contiguous.
     */
    public static final int chatlist_fans_unread = 2131231079;
    public static final int chatlist_leftcontent = 2131231080;
    public static final int chatlist_like_unread = 2131231081;
    public static final int chatlist_reply_unread = 2131231082;
    public static final int chatlist_timemsg = 2131231083;
    public static final int chatlist_title_share_btn = 2131231084;
    public static final int chatlist_title_view = 2131231085;
    public static final int chatlist_username = 2131231086;
    public static final int chatpage_balloon = 2131231087;
    public static final int chatpage_btmbar = 2131231088;
    public static final int chatpage_btmcontent = 2131231089;
    public static final int chatpage_chatimagecontent = 2131231090;
    public static final int chatpage_chatsoundcontent = 2131231091;
    public static final int chatpage_contantcontainer = 2131231092;
    public static final int chatpage_content = 2131231093;
    public static final int chatpage_emoji_choose = 2131231094;
    public static final int chatpage_emoji_contant = 2131231095;
    public static final int chatpage_emoji_progress = 2131231096;
    public static final int chatpage_icon = 2131231097;
    public static final int chatpage_input_text_bar = 2131231098;
    public static final int chatpage_listview = 2131231099;
    public static final int chatpage_progress = 2131231100;
    public static final int chatpage_receiver_name = 2131231101;
    public static final int chatpage_soundicon = 2131231102;
    public static final int chatpage_soundmsg = 2131231103;
    public static final int chatpage_soundunread = 2131231104;
    public static final int chatpage_timeview = 2131231105;
    public static final int chatpage_tips_top_text = 2131231106;
    public static final int chatpage_title = 2131231107;
    public static final int chatpage_topbar = 2131231108;
    public static final int checkbox = 2131231109;
    public static final int checked = 2131231110;
    public static final int chronometer = 2131231111;
    /**
     * ciecle_replay_actionbar_layout (2131231112) comes before circle (2131231115) because "cie"
     * is below "cir" ('e' 101 against 'r' 114). The circle_ names then fill 2131231116 to
     * 2131231121, and circles (2131231122) follows them all because 's' (115) is above '_' (95).
     */
    public static final int ciecle_replay_actionbar_layout = 2131231112;
    public static final int ciecle_replay_topic_icon = 2131231113;
    public static final int ciecle_replay_topic_layout = 2131231114;
    public static final int circle = 2131231115;
    public static final int circle_replay_topic_line = 2131231116;
    public static final int circle_replay_topic_tv_content = 2131231117;
    public static final int circle_replay_topic_usercontainer = 2131231118;
    public static final int circle_replay_topic_webview = 2131231119;
    public static final int circle_topic_buttom_layout = 2131231120;
    public static final int circle_tv_toolbar = 2131231121;
    public static final int circles = 2131231122;
    public static final int clearText = 2131231124;
    public static final int click_remove = 2131231125;
    public static final int close_image_view = 2131231128;
    /**
     * cmtLayout (2131231129), cmtLayout2 (2131231130) and cmt_layout (2131231138) are three
     * different ids. cmtLayout2 directly follows cmtLayout because the shorter string sorts first
     * when one is a prefix of the other. cmt_layout lands eight values later, after
     * cmt_bottom_view up to cmt_input_view, which sort before it.
     */
    public static final int cmtLayout = 2131231129;
    public static final int cmtLayout2 = 2131231130;
    public static final int cmt_bottom_view = 2131231131;
    public static final int cmt_count_text_view = 2131231132;
    public static final int cmt_fragment_frame_layout = 2131231133;
    public static final int cmt_hint_linear_layout = 2131231134;
    public static final int cmt_hint_text_view = 2131231135;
    public static final int cmt_image_view = 2131231136;
    public static final int cmt_input_view = 2131231137;
    public static final int cmt_layout = 2131231138;
    public static final int cmt_num_text_view = 2131231139;
    public static final int cmt_relative_layout = 2131231140;
    public static final int cmt_text_view = 2131231141;
    public static final int collapseActionView = 2131231144;
    public static final int collapse_text_view = 2131231145;
    /**
     * commentList is 2131231146 and commentListView is 2131231147. One name is a prefix of the
     * other, so the shorter sorts first, but the two are still separate ids.
     */
    public static final int commentList = 2131231146;
    public static final int commentListView = 2131231147;
    public static final int community_video_player_view = 2131231148;
    public static final int container = 2131231156;
    public static final int container_frame_layout = 2131231157;
    public static final int container_linear_layout = 2131231158;
    public static final int contenimgcontainer = 2131231159;
    public static final int content = 2131231160;
    public static final int contentPanel = 2131231161;
    public static final int contentTv = 2131231162;
    public static final int content_frame_layout = 2131231163;
    public static final int content_image_view = 2131231164;
    public static final int content_linear_layout = 2131231165;
    public static final int content_scroll_expand_text_view = 2131231166;
    public static final int content_scroll_view = 2131231167;
    public static final int content_text_view = 2131231168;
    /**
     * coordinator (2131231169) and coordinator_layout (2131231170) are adjacent, distinct values,
     * so a lookup with one cannot stand in for the other.
     */
    public static final int coordinator = 2131231169;
    public static final int coordinator_layout = 2131231170;
    public static final int count_relative_layout = 2131231171;
    public static final int cover_frame_layout = 2131231172;
    public static final int cover_image = 2131231173;
    public static final int cover_image_view = 2131231174;
    public static final int creation_draft_check_more = 2131231175;
    public static final int creation_draft_container = 2131231176;
    public static final int creation_draft_duration = 2131231177;
    public static final int creation_draft_list = 2131231178;
    public static final int creation_draft_video_num = 2131231179;
    public static final int creation_fragment_status_bar = 2131231180;
    public static final int creation_fragment_title_bar = 2131231181;
    public static final int creation_item = 2131231182;
    public static final int creation_item_check_more = 2131231183;
    public static final int creation_item_container = 2131231184;
    public static final int creation_item_list = 2131231185;
    public static final int creation_item_load_more_icon = 2131231186;
    public static final int creation_item_title = 2131231187;
    public static final int creation_list = 2131231188;
    public static final int creation_more_frame_layout = 2131231189;
    public static final int creation_photo = 2131231190;
    public static final int creation_pic_edit = 2131231191;
    public static final int creation_publish_fr = 2131231192;
    public static final int creation_record = 2131231193;
    public static final int creation_top_more_btn = 2131231194;
    public static final int creation_top_publish = 2131231195;
    public static final int creation_video_edit = 2131231196;
    public static final int ctrls_pagestate = 2131231197;
    public static final int ctrls_viewpage = 2131231198;
    public static final int current_text_view = 2131231199;
    public static final int custom = 2131231200;
    public static final int customPanel = 2131231201;
    public static final int custom_app_bar_layout = 2131231202;
    public static final int custom_follow_button = 2131231203;
    public static final int custom_tab_item_container = 2131231204;
    public static final int custom_tab_item_indicator = 2131231205;
    public static final int custom_tab_item_text = 2131231206;
    public static final int custom_tab_layout = 2131231207;
    public static final int custom_tab_view = 2131231208;
    public static final int cut_video_seek_bar_layout = 2131231209;
    public static final int cut_video_view_play_icon = 2131231210;
    public static final int cut_video_view_video_view = 2131231211;
    /**
     * cutviedeoview (2131231212) follows all the cut_video_ names because 'v' (118) is above '_'
     * (95). Its spelling is kept as it stands; renaming it would change every inlined use only
     * after those classes are recompiled.
     */
    public static final int cutviedeoview = 2131231212;
    public static final int decor_content_parent = 2131231213;
    public static final int default_activity_button = 2131231214;
    public static final int delete_area = 2131231217;
    public static final int delete_bgk_view = 2131231218;
    public static final int delete_btn = 2131231219;
    public static final int delete_view = 2131231220;
    public static final int deleted_view = 2131231221;
    public static final int desc_linear_layout = 2131231222;
    public static final int desc_text_view = 2131231223;
    public static final int design_bottom_sheet = 2131231224;
    public static final int design_menu_item_action_area = 2131231225;
    public static final int design_menu_item_action_area_stub = 2131231226;
    public static final int design_menu_item_text = 2131231227;
    public static final int design_navigation_view = 2131231228;
    public static final int dialog = 2131231229;
    public static final int dialog_button = 2131231230;
    public static final int dialog_icon = 2131231231;
    public static final int dialog_private_contant = 2131231233;
    public static final int dialog_private_ok_btn = 2131231234;
    public static final int dialog_title = 2131231235;
    public static final int disableHome = 2131231238;
    public static final int discover_recommend = 2131231239;
    public static final int discover_recommend_container = 2131231240;
    public static final int discover_recommend_icon = 2131231241;
    public static final int discover_recommend_text = 2131231242;
    public static final int discover_recommend_text_container = 2131231243;
    public static final int div_lines = 2131231244;
    public static final int double_click_lottie = 2131231245;
    public static final int double_click_tips_relative_layout = 2131231246;
    public static final int downloadBtn = 2131231247;
    /**
     * draft_conver is 2131231251 and draft_mask is 2131231254, which leaves 2131231252 and
     * 2131231253 unused. The next name, dynamic_big_item, is 2131231267, so another 12 numbers
     * (2131231255 to 2131231266) are unused between the draft_ and dynamic_ names.
     */
    public static final int draft_conver = 2131231251;
    public static final int draft_mask = 2131231254;
    public static final int dynamic_big_item = 2131231267;
    public static final int dynamic_big_item_container = 2131231268;
    public static final int dynamic_big_item_image = 2131231269;
    public static final int dynamic_big_item_name = 2131231270;
    public static final int dynamic_new = 2131231271;
    public static final int dynamic_post_tab_btn = 2131231272;
    public static final int dynamic_post_tab_content_layout = 2131231273;
    public static final int dynamic_post_tab_delete_icon = 2131231274;
    public static final int dynamic_post_tab_desc = 2131231275;
    public static final int dynamic_post_tab_image = 2131231276;
    public static final int dynamic_post_tab_title = 2131231277;
    public static final int dynamic_small_item_container = 2131231278;
    public static final int dynamic_topic_tab_delete_icon = 2131231279;
    public static final int dynamic_topic_tab_desc = 2131231280;
    public static final int dynamic_topic_tab_desc_name = 2131231281;
    public static final int dynamic_topic_tab_image = 2131231282;
    public static final int dynamic_topic_tab_title = 2131231283;
    public static final int dynamic_topic_tab_user_layout = 2131231284;
    public static final int edit_circle_msg_barlayout = 2131231287;
    public static final int edit_content_layout = 2131231288;
    public static final int edit_query = 2131231289;
    public static final int edit_system_barlayout = 2131231290;
    public static final int edit_system_comment = 2131231291;
    public static final int edit_system_ischeck = 2131231292;
    public static final int edit_system_iv = 2131231293;
    public static final int edit_system_msg_complete = 2131231294;
    public static final int edit_system_msg_del_iv = 2131231295;
    public static final int edit_system_msg_del_tv = 2131231296;
    public static final int edit_system_msg_delete_layout = 2131231297;
    public static final int edit_system_msg_list = 2131231298;
    public static final int edit_system_msg_selectall = 2131231299;
    public static final int edit_system_spot = 2131231300;
    public static final int edit_system_str = 2131231301;
    public static final int edit_system_time = 2131231302;
    public static final int edit_system_title = 2131231303;
    /**
     * emptyLayout (2131231307) and empty_container (2131231308) are adjacent by the same
     * camel-case-before-underscore rule; 'L' (76) is below '_' (95).
     */
    public static final int emptyLayout = 2131231307;
    public static final int empty_container = 2131231308;
    public static final int empty_relative_layout = 2131231309;
    public static final int end = 2131231311;
    public static final int end_padder = 2131231312;
    public static final int enter_full_image_view = 2131231316;
    public static final int etNickName = 2131231318;
    public static final int exercise_start_shoot_layout = 2131231319;
    public static final int expand_activities_button = 2131231323;
    public static final int expanded_menu = 2131231324;
    public static final int express_ad_container = 2131231325;
    public static final int extend_btn = 2131231326;
    public static final int fans_count_relative_layout = 2131231327;
    public static final int fans_count_text_view = 2131231328;
    public static final int fans_linear_layout = 2131231329;
    public static final int fans_notic = 2131231330;
    public static final int fans_num = 2131231331;
    public static final int fans_text_view = 2131231332;
    public static final int fans_tips_text_view = 2131231333;
    /**
     * fill is 2131231336 and filled is 2131231354, so 17 numbers (2131231337 to 2131231353) are
     * unused between two names that differ only by a suffix. Neighbouring names give no bound on
     * how far apart their values are.
     */
    public static final int fill = 2131231336;
    public static final int filled = 2131231354;
    public static final int finish = 2131231359;
    public static final int first_frame_image_view = 2131231360;
    public static final int first_frame_seek_bar = 2131231361;
    public static final int first_frame_video_view = 2131231362;
    public static final int first_nickname_text_view = 2131231363;
    public static final int fixed = 2131231364;
    /**
     * followLayout (2131231369) and followStateLayout (2131231370) both come before
     * follow_count_linear_layout (2131231371). This is because 'L' (76) and 'S' (83) are below '_'
     * (95), and 'L' is below 'S'.
     */
    public static final int followLayout = 2131231369;
    public static final int followStateLayout = 2131231370;
    public static final int follow_count_linear_layout = 2131231371;
    public static final int follow_count_text_view = 2131231372;
    public static final int follow_image_view = 2131231373;
    public static final int follow_linear_layout = 2131231374;
    public static final int follow_relative_layout = 2131231375;
    public static final int follow_state_linear_layout = 2131231376;
    public static final int follow_tab_text = 2131231377;
    public static final int follow_text_view = 2131231378;
    public static final int follow_tips_text_view = 2131231379;
    public static final int followed_text_view = 2131231380;
    public static final int forever = 2131231381;
    public static final int found_page_hot_channel_item_title = 2131231383;
    public static final int found_page_more_hot_topic_btn = 2131231384;
    public static final int found_page_more_hot_topic_text = 2131231385;
    public static final int found_page_topbar_publish_btn = 2131231386;
    public static final int found_page_topbar_search_btn = 2131231387;
    public static final int found_page_topbar_tablayout = 2131231388;
    public static final int found_page_topic_item_content = 2131231389;
    public static final int found_page_topic_item_image = 2131231390;
    public static final int found_page_topic_item_user_head = 2131231391;
    public static final int found_page_topic_item_user_name = 2131231392;
    public static final int found_page_topic_item_video_time = 2131231393;
    public static final int found_page_topic_listview = 2131231394;
    public static final int found_page_view_horizontal_recyclerview = 2131231395;
    public static final int found_page_view_recommend_title = 2131231396;
    public static final int found_page_viewpager = 2131231397;
    public static final int fragment_list_recycler_view = 2131231398;
    public static final int fragment_list_refresh_layout = 2131231399;
    public static final int fragment_meetpage_viewpager = 2131231400;
    public static final int friend_default_view = 2131231401;
    public static final int friend_fragment_btn_back = 2131231402;
    public static final int friend_fragment_publish_text = 2131231403;
    public static final int friend_fragment_title_text = 2131231404;
    public static final int friend_layout_refresh = 2131231405;
    public static final int friend_progress_bar = 2131231406;
    public static final int friend_recyclerview = 2131231407;
    public static final int friend_title_view = 2131231408;
    public static final int full_loading_image_view = 2131231409;
    public static final int full_play_state_image_view = 2131231410;
    public static final int fulltext_bottombar = 2131231411;
    public static final int gdt_ad_layout = 2131231412;
    public static final int gender_dot_image_view = 2131231413;
    public static final int gender_image_view = 2131231414;
    public static final int gesture_image = 2131231415;
    public static final int ghost_view = 2131231416;
    public static final int gif_icon_layout = 2131231417;
    public static final int gif_image_view = 2131231418;
    public static final int gif_relative_layout = 2131231419;
    public static final int gifsmileypage_iv1_id = 2131231420;
    public static final int gifsmileypage_rl1_id = 2131231421;
    public static final int gifsmileypage_viewpager_id = 2131231422;
    public static final int gl_image_clip_rect = 2131231423;
    public static final int gl_image_clip_view = 2131231424;
    public static final int glide_custom_view_target_tag = 2131231425;
    public static final int glide_img_id = 2131231426;
    public static final int gone = 2131231427;
    public static final int goto_comment = 2131231428;
    public static final int gradient_image_view = 2131231429;
    public static final int gravity_center = 2131231430;
    public static final int gravity_fill = 2131231431;
    public static final int group_divider = 2131231432;
    public static final int group_name = 2131231433;
    public static final int hash_tag_image_view = 2131231435;
    /**
     * headLayout (2131231436) and head_layout (2131231437) differ only in separator style, yet
     * they are separate constants one apart.
     */
    public static final int headLayout = 2131231436;
    public static final int head_layout = 2131231437;
    public static final int header_recycler_view = 2131231438;
    public static final int header_relative_view = 2131231439;
    /**
     * home (2131231440) and homeAsUp (2131231441) are adjacent, but the home_fragment_ names start
     * at 2131231448. The six numbers 2131231442 to 2131231447 are unused between them.
     */
    public static final int home = 2131231440;
    public static final int homeAsUp = 2131231441;
    public static final int home_fragment_publish_btn = 2131231448;
    public static final int home_fragment_searchBtn = 2131231449;
    public static final int home_fragment_title_layout = 2131231450;
    public static final int home_fragment_title_red_dot = 2131231451;
    public static final int home_fragment_title_text_view = 2131231452;
    public static final int home_fragment_viewpager = 2131231453;
    public static final int home_page_setting_view_cancel = 2131231454;
    public static final int home_page_setting_view_ok = 2131231455;
    public static final int home_page_title_tab_layout = 2131231456;
    public static final int home_top_relative_layout = 2131231457;
    public static final int horizontal_recycler_view = 2131231458;
    public static final int hotTopic_recycler_view = 2131231459;
    public static final int hot_default_view = 2131231460;
    public static final int hot_error_text_view = 2131231461;
    public static final int hot_topic_center_img = 2131231462;
    public static final int hot_topic_left_img = 2131231463;
    public static final int hot_topic_number = 2131231464;
    public static final int hot_topic_right_img = 2131231465;
    public static final int hot_topic_title = 2131231466;
    public static final int hot_upper_recycler_view = 2131231467;
    public static final int hot_upper_title_bar = 2131231468;
    public static final int icon = 2131231470;
    public static final int icon_group = 2131231471;
    public static final int icon_video_image_view = 2131231472;
    public static final int ifRoom = 2131231477;
    public static final int image = 2131231478;
    public static final int image_browser_no_title_bar = 2131231479;
    public static final int image_browser_view = 2131231480;
    public static final int image_container = 2131231481;
    public static final int image_content_frame_layout = 2131231482;
    public static final int image_frame_layout = 2131231483;
    /**
     * img (2131231484), imgContainer (2131231485) and img_0 (2131231486) follow the usual order:
     * the bare stem first, then 'C' (67), then '_' (95). After img_0 to img_2 comes imglayout
     * (2131231489), since 'l' (108) is above '_'.
     */
    public static final int img = 2131231484;
    public static final int imgContainer = 2131231485;
    public static final int img_0 = 2131231486;
    public static final int img_1 = 2131231487;
    public static final int img_2 = 2131231488;
    public static final int imglayout = 2131231489;
    public static final int imglayout_opus = 2131231490;
    public static final int info = 2131231493;
    public static final int info_linear_layout = 2131231494;
    public static final int input = 2131231495;
    public static final int input_edittext = 2131231497;
    public static final int inputlist = 2131231498;
    public static final int interest_category_description = 2131231501;
    public static final int interest_category_ignore = 2131231503;
    public static final int interest_category_layout = 2131231504;
    public static final int interest_category_scroll = 2131231508;
    public static final int interest_category_scroll_layout1 = 2131231509;
    public static final int interest_category_scroll_layout2 = 2131231510;
    public static final int interest_category_scrollbar = 2131231511;
    public static final int interest_category_submit = 2131231513;
    public static final int interest_category_submit_loading = 2131231514;
    public static final int interest_category_submit_loading_icon = 2131231515;
    public static final int interest_category_submit_text = 2131231516;
    public static final int interest_category_title = 2131231517;
    /**
     * interphotoBtn is 2131231535, while interest_category_title just before it is 2131231517.
     * That leaves 17 numbers (2131231518 to 2131231534) unused. The interphoto_ names then run
     * unbroken to 2131231542.
     */
    public static final int interphotoBtn = 2131231535;
    public static final int interphoto_function_entry_beauty_layout = 2131231536;
    public static final int interphoto_function_entry_camera_layout = 2131231537;
    public static final int interphoto_function_entry_close = 2131231538;
    public static final int interphoto_function_entry_container = 2131231539;
    public static final int interphoto_function_entry_photopicker = 2131231540;
    public static final int interphoto_function_entry_record_layout = 2131231541;
    public static final int interphoto_function_entry_video_clip_layout = 2131231542;
    public static final int invisible = 2131231543;
    public static final int italic = 2131231544;
    public static final int item_card_view = 2131231545;
    public static final int item_friend_head_avatar = 2131231546;
    public static final int item_friend_head_avatar_frame_layout = 2131231547;
    public static final int item_friend_head_kol = 2131231548;
    public static final int item_friend_head_nickname = 2131231549;
    public static final int item_layout = 2131231550;
    public static final int item_linear_layout = 2131231551;
    public static final int item_popular_first_user = 2131231552;
    public static final int item_popular_second_user = 2131231553;
    public static final int item_popular_third_user = 2131231554;
    public static final int item_recommend_article_avatar = 2131231555;
    public static final int item_recommend_article_avatar_layout = 2131231556;
    public static final int item_recommend_article_blank = 2131231557;
    public static final int item_recommend_article_content = 2131231558;
    public static final int item_recommend_article_kol = 2131231559;
    public static final int item_recommend_article_opus_image = 2131231560;
    public static final int item_recommend_article_tag = 2131231561;
    public static final int item_recommend_article_title = 2131231562;
    public static final int item_recommend_article_video_icon = 2131231563;
    public static final int item_recommend_topic_video_icon = 2131231564;
    public static final int item_relative_layout = 2131231565;
    public static final int item_share_icon = 2131231566;
    public static final int item_share_text = 2131231567;
    public static final int item_topic_text = 2131231568;
    public static final int item_touch_helper_previous_elevation = 2131231569;
    /**
     * The camel-case iv names, ivArrow (2131231570) through ivZan (2131231594), all come before
     * iv_avatar_blacklist (2131231595). Every upper-case letter, even 'Z' (90), is below '_' (95).
     * A new camel-case iv name would therefore take a value inside the first block, not after the
     * iv_ names.
     */
    public static final int ivArrow = 2131231570;
    public static final int ivAvatar = 2131231571;
    public static final int ivBack = 2131231572;
    public static final int ivCmt = 2131231573;
    public static final int ivContentBur = 2131231574;
    public static final int ivContentImage = 2131231575;
    public static final int ivEmptyArrow = 2131231576;
    public static final int ivFloderCover = 2131231577;
    public static final int ivFloderIcon = 2131231578;
    public static final int ivFollowIcon = 2131231579;
    public static final int ivHomeIcon = 2131231580;
    public static final int ivHotIcon = 2131231581;
    public static final int ivHotOpus = 2131231582;
    public static final int ivKol = 2131231583;
    public static final int ivLevel = 2131231584;
    public static final int ivLoadIcon = 2131231585;
    public static final int ivPostIcon = 2131231586;
    public static final int ivPreAvatar = 2131231587;
    public static final int ivPublish = 2131231588;
    public static final int ivSex = 2131231589;
    public static final int ivShare = 2131231590;
    public static final int ivShareGuide = 2131231591;
    public static final int ivTitleBarBg = 2131231592;
    public static final int ivVIPIcon = 2131231593;
    public static final int ivZan = 2131231594;
    public static final int iv_avatar_blacklist = 2131231595;
    public static final int iv_back_image_title_bar = 2131231597;
    public static final int iv_back_single_image_title_bar = 2131231598;
    public static final int iv_contentimage = 2131231599;
    public static final int iv_cover = 2131231600;
    /**
     * iv_sex_blacklist is 2131231616 while iv_cover is 2131231600, so 15 numbers are unused
     * between two adjacent names. Another 10 (2131231617 to 2131231626) are unused before janeBtn
     * at 2131231627.
     */
    public static final int iv_sex_blacklist = 2131231616;
    public static final int janeBtn = 2131231627;
    public static final int janeImageBtn = 2131231628;
    public static final int janeTips = 2131231629;
    public static final int join_text_view = 2131231630;
    public static final int just_save = 2131231631;
    public static final int kol_image_view = 2131231632;
    public static final int kol_linear_layout = 2131231633;
    public static final int kol_text_view = 2131231634;
    public static final int labeled = 2131231635;
    public static final int largeLabel = 2131231636;
    public static final int layout_content = 2131231638;
    public static final int layout_smiley_dots = 2131231639;
    public static final int leaf_left = 2131231640;
    public static final int leaf_right = 2131231641;
    public static final int left = 2131231642;
    public static final int level = 2131231643;
    public static final int likeAndCmtContainer = 2131231644;
    public static final int like_big_image_view = 2131231645;
    public static final int like_cmt_share_bar = 2131231646;
    public static final int like_hint_text_view = 2131231647;
    public static final int like_image_view = 2131231648;
    public static final int like_linear_layout = 2131231649;
    public static final int like_notic = 2131231650;
    public static final int like_num = 2131231651;
    public static final int like_num_text_view = 2131231652;
    public static final int like_relative_layout = 2131231653;
    public static final int like_text_view = 2131231654;
    public static final int line = 2131231655;
    public static final int line1 = 2131231656;
    public static final int line3 = 2131231657;
    public static final int link_tips_text_view = 2131231658;
    public static final int listMode = 2131231660;
    public static final int list_item = 2131231661;
    public static final int listbgk = 2131231662;
    public static final int llContent = 2131231667;
    public static final int llFloder = 2131231668;
    public static final int ll_select = 2131231673;
    public static final int load_fail_text_view = 2131231676;
    public static final int load_more_recycler_view = 2131231677;
    public static final int loading_image_view = 2131231679;
    public static final int loadmore_container = 2131231684;
    public static final int loadmore_progress = 2131231685;
    public static final int loadmore_progressBar = 2131231686;
    public static final int loadmore_recyclerview_footer = 2131231687;
    public static final int loadmore_text = 2131231688;
    public static final int locationLayout = 2131231689;
    public static final int location_float_icon = 2131231690;
    public static final int location_float_text = 2131231691;
    public static final int location_float_text_layout = 2131231692;
    public static final int location_linear_layout = 2131231693;
    public static final int location_text_view = 2131231694;
    /**
     * lottie_layer_name is 2131231718 while location_text_view is 2131231694, so 23 numbers are
     * unused before it. The widest gap in the table follows shortly after: lvFloder is 2131231720
     * and main_fragment_bottomBar is 2131231788, which leaves 67 numbers (2131231721 to
     * 2131231787) unused.
     */
    public static final int lottie_layer_name = 2131231718;
    public static final int ltr = 2131231719;
    public static final int lvFloder = 2131231720;
    public static final int main_fragment_bottomBar = 2131231788;
    public static final int main_fragment_container = 2131231789;
    public static final int main_fragment_privacy_switch_tips = 2131231790;
    public static final int main_fragment_publish_btn_view = 2131231791;
    public static final int main_page_container = 2131231792;
    public static final int main_title = 2131231793;
    public static final int map = 2131231800;
    public static final int mask_image_view = 2131231801;
    public static final int masked = 2131231802;
    public static final int master_sign = 2131231803;
    public static final int material = 2131231804;
    public static final int material_card_view = 2131231818;
    public static final int media_actions = 2131231819;
    public static final int meet_fragment_publish_btn = 2131231820;
    public static final int meet_fragment_publish_text = 2131231821;
    public static final int meet_fragment_searchBtn = 2131231822;
    public static final int meet_fragment_title_bg = 2131231823;
    public static final int meet_page_recommend = 2131231824;
    public static final int meet_page_title_tab_layout = 2131231825;
    public static final int meetlistview = 2131231826;
    public static final int meetrefreshview = 2131231827;
    public static final int message = 2131231836;
    public static final int messageLayout = 2131231837;
    public static final int message_linear_layout = 2131231838;
    public static final int message_unread = 2131231839;
    public static final int microphone = 2131231840;
    public static final int middle = 2131231841;
    public static final int mine_like_empty = 2131231842;
    public static final int mine_opus_empty_arrow_image_view = 2131231843;
    public static final int mine_opus_empty_linear_layout = 2131231844;
    public static final int mine_opus_empty_text_view = 2131231845;
    public static final int mini = 2131231846;
    public static final int mode_fixed = 2131231854;
    public static final int mode_scrollable = 2131231855;
    public static final int monitorbar_icon = 2131231857;
    public static final int more_frame_layout = 2131231858;
    public static final int more_image_view = 2131231859;
    /**
     * more_recommend_list_Introduction (2131231860) sorts ahead of more_recommend_list_attention
     * (2131231861) because its capital 'I' (73) is below 'a' (97). Its place in the list comes
     * from that first capital letter, not from any grouping by meaning.
     */
    public static final int more_recommend_list_Introduction = 2131231860;
    public static final int more_recommend_list_attention = 2131231861;
    public static final int more_recommend_list_avatar = 2131231862;
    public static final int more_recommend_list_nickname = 2131231863;
    public static final int more_recommend_list_picture1 = 2131231864;
    public static final int more_recommend_list_picture2 = 2131231865;
    public static final int more_recommend_list_picture3 = 2131231866;
    public static final int more_recommend_list_text1 = 2131231867;
    public static final int more_recommend_list_text2 = 2131231868;
    public static final int more_recommend_list_text3 = 2131231869;
    public static final int more_recommend_list_view1 = 2131231870;
    public static final int more_recommend_list_view2 = 2131231871;
    public static final int more_recommend_list_view3 = 2131231872;
    public static final int more_recommend_list_vip = 2131231873;
    public static final int more_red_dot_image_view = 2131231874;
    public static final int more_text_view = 2131231875;
    public static final int movetag = 2131231876;
    public static final int msg_avatar_layout = 2131231877;
    public static final int msg_guide_tips = 2131231878;
    public static final int msg_title_text_view = 2131231879;
    public static final int mtrl_child_content_container = 2131231880;
    public static final int mtrl_internal_children_alpha_tag = 2131231881;
    public static final int multi_image_relative_layout = 2131231882;
    public static final int multi_image_view_pager = 2131231883;
    public static final int multi_img_icon = 2131231884;
    public static final int multiply = 2131231885;
    /**
     * my_follow_image_view is 2131231927 while multiply, the name before it, is 2131231885. That
     * leaves 41 numbers (2131231886 to 2131231926) unused, the second-widest gap in the table.
     */
    public static final int my_follow_image_view = 2131231927;
    public static final int my_follow_linear_layout = 2131231928;
    public static final int my_topics = 2131231929;
    /**
     * nameLayout (2131231931) and name_layout (2131231933) are two ids with one unused number
     * (2131231932) between them. Likewise, nicknameLayout (2131231945) and nickname_layout
     * (2131231946) further down are separate, adjacent values.
     */
    public static final int nameLayout = 2131231931;
    public static final int name_layout = 2131231933;
    public static final int navigation_header_container = 2131231934;
    public static final int navigationbar_container = 2131231935;
    public static final int navigationbar_icon = 2131231936;
    public static final int navigationbar_loading_icon = 2131231937;
    public static final int nest_scroll_layout = 2131231938;
    public static final int never = 2131231941;
    public static final int new_fans_text_view = 2131231942;
    public static final int nice_video_player = 2131231944;
    public static final int nicknameLayout = 2131231945;
    public static final int nickname_layout = 2131231946;
    public static final int nickname_linear_layout = 2131231947;
    public static final int nickname_text_view = 2131231948;
    public static final int none = 2131231949;
    public static final int normal = 2131231950;
    public static final int normal_loading_image_view = 2131231951;
    public static final int normal_play_state_image_view = 2131231952;
    public static final int notic_bubble = 2131231953;
    public static final int notice_contain = 2131231954;
    public static final int notification_background = 2131231955;
    public static final int notification_main_column = 2131231956;
    public static final int notification_main_column_container = 2131231957;
    /**
     * off (2131231958) and on (2131231959) are adjacent only because "off" sorts just below "on";
     * 'f' (102) is below 'n' (110).
     */
    public static final int off = 2131231958;
    public static final int on = 2131231959;
    public static final int opusRecyclerView = 2131231960;
    public static final int opus_content_relative_layout = 2131231961;
    public static final int opus_detail_bottom_bar = 2131231962;
    public static final int opus_detail_miss_default_view = 2131231963;
    public static final int opus_detail_relative_layout = 2131231964;
    public static final int opus_goods_buy_btn = 2131231965;
    public static final int opus_goods_currency_icon = 2131231966;
    public static final int opus_goods_icon = 2131231967;
    public static final int opus_goods_layout = 2131231968;
    public static final int opus_goods_text = 2131231969;
    public static final int opus_goods_value_text = 2131231970;
    public static final int opus_hot_view = 2131231971;
    public static final int opus_item_view_ad_show_detail_layout = 2131231972;
    public static final int opus_item_view_ad_show_detail_right_icon = 2131231973;
    public static final int opus_item_view_ad_show_detail_text = 2131231974;
    public static final int opus_list_head_layout = 2131231975;
    public static final int opus_num = 2131231976;
    public static final int opus_tab_layout = 2131231977;
    public static final int opus_topic_avatar = 2131231978;
    public static final int opus_topic_new_post_summary = 2131231979;
    public static final int opus_topic_new_progressbar = 2131231980;
    public static final int opus_topic_new_videoplayicon = 2131231981;
    public static final int opus_topic_post_title = 2131231982;
    public static final int opus_topic_zan = 2131231983;
    public static final int opusdetailmisdefaultview_icon_id = 2131231984;
    public static final int opusdetailshowview_alayout_id = 2131231985;
    public static final int opusdetailshowview_imagecontent_id = 2131231986;
    public static final int opusdetailshowview_imglayout_id = 2131231987;
    public static final int opusdetailshowview_ish_id = 2131231988;
    public static final int opusimageclippage_modeclip_id = 2131231989;
    public static final int opusimageclippage_modefit_id = 2131231990;
    public static final int opusimageclippage_new_titlebar_id = 2131231991;
    public static final int opusimageclippage_opusclip_id = 2131231992;
    public static final int outline = 2131231993;
    /**
     * oval_ keeps its trailing underscore as part of the name. It sorts between outline
     * (2131231993) and packed (2131231995) with value 2131231994, and referring to it as oval
     * would not compile.
     */
    public static final int oval_ = 2131231994;
    public static final int packed = 2131231995;
    public static final int pageTitle = 2131231997;
    public static final int parallax = 2131231998;
    public static final int parent = 2131231999;
    public static final int parentPanel = 2131232001;
    public static final int parent_matrix = 2131232002;
    public static final int partof_topic_line = 2131232004;
    public static final int percent = 2131232006;
    public static final int phone_red_dot = 2131232011;
    public static final int phone_relative_layout = 2131232012;
    public static final int phone_text_view = 2131232013;
    public static final int phone_tips_text_view = 2131232014;
    public static final int photo_icon = 2131232015;
    public static final int photo_items = 2131232016;
    public static final int photo_name = 2131232017;
    public static final int photopickergrid = 2131232027;
    public static final int photosBtn = 2131232028;
    public static final int pic = 2131232029;
    public static final int picRes = 2131232030;
    public static final int pin = 2131232031;
    public static final int plan_item_content = 2131232032;
    public static final int plan_item_img = 2131232033;
    public static final int plan_item_title = 2131232034;
    public static final int play_btn = 2131232037;
    public static final int play_image_view = 2131232038;
    public static final int player_relative_layout = 2131232039;
    public static final int player_view = 2131232040;
    public static final int poi_field_id = 2131232041;
    public static final int poi_value_id = 2131232042;
    public static final int point_address = 2131232043;
    public static final int point_name = 2131232044;
    public static final int pop_count_linear_layout = 2131232045;
    public static final int pop_count_text_view = 2131232046;
    public static final int pop_tips_image_view = 2131232047;
    public static final int pop_tips_text_view = 2131232048;
    public static final int popular_check_more = 2131232049;
    public static final int popular_level = 2131232050;
    public static final int popular_user_recycler_view = 2131232051;
    public static final int popular_user_set_title = 2131232052;
    public static final int popular_user_set_top_bar = 2131232053;
    public static final int position_text_view = 2131232055;
    public static final int post_holder_avatar = 2131232056;
    public static final int post_holder_count = 2131232057;
    public static final int post_holder_cover = 2131232058;
    public static final int post_holder_desc = 2131232059;
    public static final int post_holder_name = 2131232060;
    public static final int post_holder_title = 2131232061;
    public static final int post_holder_user_layout = 2131232062;
    public static final int pre_progress_bar = 2131232063;
    public static final int previewpage_topbar = 2131232064;
    public static final int price_text_view = 2131232065;
    public static final int privacy_switch_tv = 2131232066;
    public static final int privateLayout = 2131232067;
    public static final int product_image_view = 2131232068;
    public static final int product_text_view = 2131232069;
    /**
     * progressBar (2131232071) comes before every progress_ name by the camel-case rule ('B' 66
     * below '_' 95). The progress_ names then run unbroken from progress_cancel at 2131232072 to
     * progress_video_play_icon at 2131232090.
     */
    public static final int progressBar = 2131232071;
    public static final int progress_cancel = 2131232072;
    public static final int progress_cancel_opus = 2131232073;
    public static final int progress_circular = 2131232074;
    public static final int progress_content = 2131232075;
    public static final int progress_horizontal = 2131232076;
    public static final int progress_imageview = 2131232077;
    public static final int progress_imageview01 = 2131232078;
    public static final int progress_imageview01_opus = 2131232079;
    public static final int progress_imageview02 = 2131232080;
    public static final int progress_layout = 2131232081;
    public static final int progress_layout1 = 2131232082;
    public static final int progress_layout_opus = 2131232083;
    public static final int progress_photo_num = 2131232084;
    public static final int progress_re_release = 2131232085;
    public static final int progress_re_release_opus = 2131232086;
    public static final int progress_seek_bar = 2131232087;
    public static final int progress_state = 2131232088;
    public static final int progress_state_opus = 2131232089;
    public static final int progress_video_play_icon = 2131232090;
    public static final int publishLayout = 2131232094;
    public static final int publish_browser_close_btn = 2131232095;
    public static final int publish_browser_delete_btn = 2131232096;
    public static final int publish_browser_text = 2131232097;
    public static final int publish_browser_view_pager = 2131232098;
    public static final int publish_page_location_layout = 2131232099;
    public static final int publish_page_location_text = 2131232100;
    public static final int publish_page_tag_layout = 2131232101;
    public static final int publish_page_tag_line = 2131232102;
    public static final int publish_page_tag_text = 2131232103;
    public static final int publish_page_tag_tips = 2131232104;
    public static final int publish_title_input = 2131232105;
    /**
     * Four pull names hold four values: pullRfresh 2131232106, pull_refresh_layout 2131232107,
     * pull_up_refresh_layout 2131232108 (with pull_up_refresh_list_view at 2131232109) and
     * pullfresh 2131232110. pullRfresh leads because 'R' (82) is below '_' (95), and pullfresh
     * comes last because 'f' (102) is above it.
     */
    public static final int pullRfresh = 2131232106;
    public static final int pull_refresh_layout = 2131232107;
    public static final int pull_up_refresh_layout = 2131232108;
    public static final int pull_up_refresh_list_view = 2131232109;
    public static final int pullfresh = 2131232110;
    public static final int radio = 2131232112;
    public static final int rang_time = 2131232113;
    public static final int rang_time_layout = 2131232114;
    public static final int rb_partof_topic = 2131232115;
    public static final int rb_recommend_topic = 2131232116;
    public static final int read_detail = 2131232117;
    public static final int read_detail_icon = 2131232118;
    public static final int read_detail_layout = 2131232119;
    public static final int reader_text_view = 2131232120;
    public static final int recommend_article_item_avatar = 2131232121;
    public static final int recommend_article_item_blank = 2131232122;
    public static final int recommend_article_item_content_layout = 2131232123;
    public static final int recommend_article_item_content_text = 2131232124;
    public static final int recommend_article_item_image = 2131232125;
    public static final int recommend_article_item_kol = 2131232126;
    public static final int recommend_article_item_nickname = 2131232127;
    public static final int recommend_article_item_vip_icon = 2131232128;
    public static final int recommend_more_image_view = 2131232129;
    public static final int recommend_more_text_view = 2131232130;
    public static final int recommend_recycler_view = 2131232131;
    public static final int recommend_toast_avatar = 2131232132;
    public static final int recommend_toast_desc = 2131232133;
    public static final int recommend_toast_hot_count_text = 2131232134;
    public static final int recommend_toast_join_btn = 2131232135;
    public static final int recommend_toast_title = 2131232136;
    public static final int recommend_topic_cover_image = 2131232137;
    public static final int recommend_topic_describe_text = 2131232138;
    public static final int recommend_topic_line = 2131232139;
    public static final int recommend_topic_sub_title_text = 2131232140;
    public static final int recommend_topic_title_text = 2131232141;
    public static final int recommend_topic_view = 2131232142;
    public static final int recommend_user_info_layout = 2131232143;
    public static final int recommend_user_view_pager = 2131232144;
    public static final int recommend_view_pager = 2131232145;
    public static final int recomment_item_img = 2131232146;
    public static final int recomment_item_label = 2131232147;
    public static final int recomment_item_title = 2131232148;
    /**
     * recycler (2131232150), recyclerView (2131232151) and recyclerview (2131232152) differ only
     * in suffix or the case of one letter, yet they are three ids. recyclerView comes before
     * recyclerview because 'V' (86) is below 'v' (118). A wrong choice among them compiles
     * silently.
     */
    public static final int recycler = 2131232150;
    public static final int recyclerView = 2131232151;
    public static final int recyclerview = 2131232152;
    public static final int red_dot_view = 2131232153;
    public static final int refresh_view = 2131232155;
    public static final int region_text_view = 2131232156;
    public static final int reply_linear_layout = 2131232157;
    public static final int reply_list_175_pull_refresh_layout = 2131232158;
    public static final int reply_list_175_pull_refresh_listview = 2131232159;
    public static final int reply_list_175_title_bar = 2131232160;
    public static final int reply_notic = 2131232161;
    public static final int reply_num = 2131232162;
    public static final int reply_tips_text_view = 2131232163;
    public static final int restart = 2131232164;
    public static final int return_app = 2131232165;
    public static final int reverse = 2131232166;
    public static final int rg_addtopic_tab = 2131232167;
    public static final int right = 2131232168;
    public static final int right_icon = 2131232169;
    public static final int right_side = 2131232170;
    public static final int ring = 2131232171;
    public static final int rlChatBottom = 2131232172;
    public static final int rlFloderContainer = 2131232173;
    /**
     * round (2131232178), round_image_view (2131232179), rounded_image_view (2131232180) and
     * rounder_image_view (2131232181) are consecutive. After "round", '_' (95) is below 'e' (101),
     * and "rounded" comes before "rounder" because 'd' (100) is below 'r' (114).
     */
    public static final int round = 2131232178;
    public static final int round_image_view = 2131232179;
    public static final int rounded_image_view = 2131232180;
    public static final int rounder_image_view = 2131232181;
    public static final int rtl = 2131232182;
    public static final int save_and_send = 2131232183;
    public static final int save_card_text_view = 2131232184;
    public static final int save_frame = 2131232185;
    public static final int save_image_matrix = 2131232186;
    public static final int save_non_transition_alpha = 2131232187;
    public static final int save_scale_type = 2131232188;
    public static final int screen = 2131232189;
    public static final int scrollIndicatorDown = 2131232191;
    public static final int scrollIndicatorUp = 2131232192;
    public static final int scrollView = 2131232193;
    public static final int scrollable = 2131232195;
    public static final int searchText = 2131232196;
    public static final int searchTitleBar = 2131232197;
    public static final int search_badge = 2131232198;
    public static final int search_bar = 2131232199;
    public static final int search_bar_layout = 2131232200;
    public static final int search_button = 2131232201;
    public static final int search_close_btn = 2131232202;
    public static final int search_edit_frame = 2131232203;
    public static final int search_go_btn = 2131232204;
    public static final int search_input_back = 2131232205;
    public static final int search_input_cancel = 2131232206;
    public static final int search_input_clearText = 2131232207;
    public static final int search_input_container = 2131232208;
    public static final int search_input_edittext = 2131232209;
    public static final int search_keyword = 2131232210;
    public static final int search_mag_icon = 2131232211;
    public static final int search_main_frag = 2131232212;
    public static final int search_main_stateview = 2131232213;
    public static final int search_main_tablayout = 2131232214;
    public static final int search_near_activity_cancel_btn = 2131232215;
    public static final int search_near_activity_search_input = 2131232216;
    public static final int search_near_activity_search_layout = 2131232217;
    public static final int search_near_list = 2131232218;
    public static final int search_no_result_tips_icon = 2131232219;
    public static final int search_no_result_tips_text = 2131232220;
    public static final int search_opus_no_result = 2131232221;
    public static final int search_plate = 2131232222;
    public static final int search_result_frag = 2131232223;
    public static final int search_result_opus_stateview = 2131232224;
    public static final int search_result_topic_stateview = 2131232225;
    public static final int search_result_user_stateview = 2131232226;
    public static final int search_result_viewpager = 2131232227;
    public static final int search_src_text = 2131232228;
    public static final int search_tablayout = 2131232229;
    public static final int search_text_view = 2131232230;
    public static final int search_topic_no_result = 2131232231;
    public static final int search_topic_type_icon = 2131232232;
    public static final int search_user_no_result = 2131232233;
    public static final int search_viewpager = 2131232234;
    public static final int search_voice_btn = 2131232235;
    public static final int searchtopicbar = 2131232236;
    public static final int second_nickname_text_view = 2131232237;
    public static final int seek_bar = 2131232238;
    public static final int select_bar_image_title_bar = 2131232239;
    public static final int select_dialog_listview = 2131232240;
    public static final int selected = 2131232242;
    public static final int selection_description = 2131232243;
    public static final int selection_line = 2131232244;
    public static final int selection_title = 2131232245;
    public static final int sell_text_vew = 2131232246;
    public static final int send = 2131232247;
    public static final int send_now = 2131232248;
    /**
     * serach_keyword_list (2131232249) is kept with its spelling. It sorts after send_now
     * (2131232248) because "ser" is above "sen", and before set_notification_text_view
     * (2131232250) because 'r' (114) is below 't' (116).
     */
    public static final int serach_keyword_list = 2131232249;
    public static final int set_notification_text_view = 2131232250;
    public static final int setting_notification_relative_layout = 2131232252;
    public static final int setting_unlogin_btn = 2131232254;
    public static final int sex = 2131232255;
    public static final int sexLayout = 2131232256;
    public static final int shareLayout = 2131232258;
    public static final int share_card = 2131232259;
    public static final int share_card_check = 2131232260;
    public static final int share_card_relative_layout = 2131232261;
    public static final int share_card_text_view = 2131232262;
    public static final int share_content = 2131232263;
    /**
     * share_finish_dialog_icon is 2131232276 while share_content just before it is 2131232263, so
     * 12 numbers (2131232264 to 2131232275) are unused inside what reads as one share_ family.
     */
    public static final int share_finish_dialog_icon = 2131232276;
    public static final int share_finish_dialog_layout = 2131232277;
    public static final int share_finish_dialog_text = 2131232278;
    public static final int share_hint_text_view = 2131232279;
    public static final int share_homepage_check = 2131232280;
    public static final int share_image_view = 2131232281;
    public static final int share_left_pad = 2131232282;
    public static final int share_link_iv = 2131232283;
    public static final int share_link_tv = 2131232284;
    public static final int share_loading = 2131232285;
    public static final int share_num_text_view = 2131232286;
    public static final int share_recycler_view = 2131232287;
    public static final int share_relative_layout = 2131232288;
    public static final int share_right_pad = 2131232289;
    public static final int share_social_bar = 2131232290;
    public static final int share_text = 2131232291;
    public static final int share_tips = 2131232292;
    public static final int share_to_where_tips = 2131232293;
    public static final int shortcut = 2131232294;
    public static final int showCustom = 2131232295;
    public static final int showHome = 2131232296;
    public static final int showTitle = 2131232297;
    public static final int show_more_text_view = 2131232298;
    public static final int show_more_view_content = 2131232299;
    public static final int show_more_view_hide_show_btn = 2131232300;
    public static final int sign = 2131232301;
    public static final int sign_image_view = 2131232302;
    public static final int sign_linear_layout = 2131232303;
    public static final int sign_text_view = 2131232304;
    public static final int signatureLayout = 2131232305;
    public static final int single_image_view = 2131232307;
    public static final int single_page_view_pager = 2131232308;
    public static final int single_relative_layout = 2131232309;
    public static final int slide_icon_avatar_add_icon = 2131232311;
    public static final int slide_item_avatar = 2131232313;
    public static final int slide_item_avatar_layout = 2131232314;
    public static final int slide_item_bottom_float_layout = 2131232315;
    public static final int slide_item_cmt_count = 2131232316;
    public static final int slide_item_cmt_icon = 2131232317;
    public static final int slide_item_content = 2131232318;
    public static final int slide_item_content_container = 2131232319;
    public static final int slide_item_content_image = 2131232320;
    public static final int slide_item_content_video = 2131232321;
    public static final int slide_item_default_icon = 2131232322;
    public static final int slide_item_float_left_layout = 2131232323;
    public static final int slide_item_image_tag_icon = 2131232324;
    public static final int slide_item_like_count = 2131232325;
    public static final int slide_item_like_icon = 2131232326;
    public static final int slide_item_loading = 2131232327;
    public static final int slide_item_share_icon = 2131232328;
    public static final int slide_item_tag_container = 2131232329;
    public static final int slide_item_template = 2131232330;
    public static final int slide_item_template_text = 2131232331;
    public static final int slide_item_video_progress = 2131232332;
    public static final int slide_item_visit_count = 2131232333;
    public static final int slide_page_gestures_tips_layout = 2131232337;
    public static final int slide_page_like_big_icon = 2131232338;
    public static final int slide_page_pullrefreshlayout = 2131232339;
    public static final int slide_page_recyclerview = 2131232340;
    public static final int slide_tips_relative_layout = 2131232344;
    public static final int slide_trick_relative_layout = 2131232345;
    public static final int smallLabel = 2131232346;
    public static final int smartisan = 2131232347;
    public static final int smiley_bottom_bar1 = 2131232348;
    public static final int smiley_view_smiley_container = 2131232349;
    public static final int snackbar_action = 2131232350;
    public static final int snackbar_text = 2131232351;
    public static final int spacer = 2131232354;
    public static final int split_action_bar = 2131232355;
    public static final int spread = 2131232356;
    public static final int spread_inside = 2131232357;
    public static final int spread_linear_layout = 2131232358;
    public static final int spread_text_view = 2131232359;
    public static final int src_atop = 2131232360;
    public static final int src_in = 2131232361;
    public static final int src_over = 2131232362;
    public static final int start = 2131232364;
    public static final int statusBar = 2131232365;
    public static final int status_bar_latest_event_content = 2131232366;
    public static final int status_bar_placeholder = 2131232367;
    public static final int status_image_view = 2131232368;
    public static final int status_text_view = 2131232369;
    public static final int status_view = 2131232370;
    public static final int statusbarutil_fake_status_bar_view = 2131232371;
    public static final int stay_app = 2131232372;
    public static final int story_linear_layout = 2131232373;
    public static final int story_text_view = 2131232374;
    public static final int stretch = 2131232375;
    public static final int strong = 2131232376;
    public static final int submenuarrow = 2131232378;
    public static final int submit_area = 2131232379;
    public static final int sv_slidingView = 2131232380;
    public static final int swipe_menu_list_view = 2131232383;
    public static final int swipemenu_content_view = 2131232385;
    public static final int swipemenu_view = 2131232386;
    public static final int switch_tips = 2131232387;
    public static final int switch_view = 2131232388;
    public static final int symbol_image_view = 2131232389;
    public static final int system_content_img = 2131232390;
    public static final int system_content_message = 2131232391;
    public static final int system_content_text_view = 2131232392;
    public static final int system_image_view = 2131232393;
    public static final int system_linear_layout = 2131232394;
    public static final int system_message_back = 2131232395;
    public static final int system_message_edit = 2131232396;
    public static final int system_msg_delete = 2131232397;
    public static final int system_text_view = 2131232398;
    public static final int system_unread_text_view = 2131232399;
    public static final int ta_opus_empty_text_view = 2131232400;
    public static final int ta_product_relative_layout = 2131232401;
    /**
     * tabLayout (2131232402) and tabMode (2131232403) both come before tab_item_view_bg
     * (2131232404), while tab_layout is 2131232407. tabLayout and tab_layout are therefore five
     * apart and not interchangeable.
     */
    public static final int tabLayout = 2131232402;
    public static final int tabMode = 2131232403;
    public static final int tab_item_view_bg = 2131232404;
    public static final int tab_item_view_indicator = 2131232405;
    public static final int tab_item_view_text = 2131232406;
    public static final int tab_layout = 2131232407;
    public static final int tag_accessibility_actions = 2131232408;
    public static final int tag_accessibility_clickable_spans = 2131232409;
    public static final int tag_accessibility_heading = 2131232410;
    public static final int tag_accessibility_pane_title = 2131232411;
    public static final int tag_activity_app_bar_layout = 2131232412;
    public static final int tag_activity_cancel_btn = 2131232413;
    public static final int tag_activity_cate_view_pager = 2131232414;
    public static final int tag_activity_coordinator_layout = 2131232415;
    public static final int tag_activity_search_input = 2131232416;
    public static final int tag_activity_search_layout = 2131232417;
    public static final int tag_activity_search_loading = 2131232418;
    public static final int tag_activity_search_recycler_view = 2131232419;
    public static final int tag_activity_search_result_layout = 2131232420;
    public static final int tag_activity_tablayout = 2131232421;
    public static final int tag_delete_img = 2131232422;
    public static final int tag_image_view = 2131232423;
    public static final int tag_linea_layout = 2131232424;
    public static final int tag_name = 2131232425;
    public static final int tag_no_search_item_create = 2131232426;
    public static final int tag_screen_reader_focusable = 2131232427;
    public static final int tag_text_view = 2131232428;
    public static final int tag_title_text_view = 2131232429;
    public static final int tag_topic_icon = 2131232430;
    public static final int tag_topic_item_hot_count = 2131232431;
    public static final int tag_topic_item_hot_icon = 2131232432;
    public static final int tag_topic_item_icon = 2131232433;
    public static final int tag_topic_item_text = 2131232434;
    public static final int tag_transition_group = 2131232435;
    public static final int tag_unhandled_key_event_manager = 2131232436;
    public static final int tag_unhandled_key_listeners = 2131232437;
    public static final int template_image_view = 2131232438;
    public static final int template_linear_layout = 2131232439;
    /**
     * template_text_view is 2131232451 and template_linear_layout before it is 2131232439, so 11
     * numbers are unused. Another 5 (2131232452 to 2131232456) are unused before text at
     * 2131232457.
     */
    public static final int template_text_view = 2131232451;
    public static final int text = 2131232457;
    public static final int text2 = 2131232458;
    public static final int textSpacerNoButtons = 2131232460;
    public static final int textSpacerNoTitle = 2131232461;
    public static final int text_input_password_toggle = 2131232463;
    public static final int textinput_counter = 2131232465;
    public static final int textinput_error = 2131232466;
    public static final int textinput_helper_text = 2131232467;
    public static final int thread_post_adapter_name = 2131232473;
    public static final int thread_select_add_icon_id = 2131232474;
    public static final int thumb_layout = 2131232475;
    public static final int time = 2131232477;
    public static final int time_divider = 2131232478;
    public static final int time_linear_layout = 2131232479;
    public static final int time_text_view = 2131232480;
    public static final int tips = 2131232481;
    public static final int tips_content = 2131232483;
    public static final int tips_text_view = 2131232484;
    /**
     * Six title-like names hold six different values: titileBar 2131232485, title 2131232486,
     * titleBar 2131232487, titleBarTitle 2131232488, titleDividerNoCustom 2131232489 and title_bar
     * 2131232490. titileBar leads because "titi" is below "titl". titleBar and title_bar are three
     * apart, so one cannot be used for the other.
     */
    public static final int titileBar = 2131232485;
    public static final int title = 2131232486;
    public static final int titleBar = 2131232487;
    public static final int titleBarTitle = 2131232488;
    public static final int titleDividerNoCustom = 2131232489;
    public static final int title_bar = 2131232490;
    public static final int title_bar_back_btn = 2131232491;
    public static final int title_bar_ok_btn = 2131232492;
    public static final int title_bar_relative_layout = 2131232493;
    public static final int title_bar_view = 2131232494;
    public static final int title_divider = 2131232495;
    public static final int title_follow_text_view = 2131232496;
    public static final int title_merge_user_info = 2131232499;
    public static final int title_relative_layout = 2131232500;
    public static final int title_template = 2131232501;
    public static final int title_text = 2131232502;
    public static final int title_text_view = 2131232503;
    public static final int titleedt = 2131232504;
    public static final int top = 2131232506;
    public static final int topBg = 2131232508;
    public static final int topPanel = 2131232509;
    public static final int top_and_down_scroll_layout = 2131232510;
    public static final int top_bar = 2131232511;
    public static final int top_divider_view = 2131232512;
    public static final int topic_detail_share = 2131232513;
    public static final int topic_detail_title_follow = 2131232514;
    public static final int topic_detail_top_follow = 2131232515;
    public static final int topic_head_map = 2131232516;
    public static final int topic_rank_view_0 = 2131232517;
    public static final int topic_rank_view_1 = 2131232518;
    public static final int topic_recycler_view = 2131232519;
    public static final int topic_result_number = 2131232520;
    public static final int topic_result_text = 2131232521;
    public static final int topic_rl_appbar = 2131232522;
    public static final int topic_rl_card_cover1 = 2131232523;
    public static final int topic_rl_card_cover2 = 2131232524;
    public static final int topic_rl_card_cover3 = 2131232525;
    public static final int topic_rl_card_cover_layout = 2131232526;
    public static final int topic_rl_card_follow_head1 = 2131232527;
    public static final int topic_rl_card_follow_head2 = 2131232528;
    public static final int topic_rl_card_follow_head3 = 2131232529;
    public static final int topic_rl_card_follow_head4 = 2131232530;
    public static final int topic_rl_card_follow_head5 = 2131232531;
    public static final int topic_rl_card_follow_head6 = 2131232532;
    public static final int topic_rl_card_follow_head7 = 2131232533;
    public static final int topic_rl_card_follow_head8 = 2131232534;
    public static final int topic_rl_card_follow_number = 2131232535;
    public static final int topic_rl_card_mainlayout = 2131232536;
    public static final int topic_rl_card_topic_title = 2131232537;
    public static final int topic_rl_cardview = 2131232538;
    public static final int topic_rl_head = 2131232539;
    public static final int topic_rl_ivBack = 2131232540;
    public static final int topic_rl_ivShare = 2131232541;
    public static final int topic_rl_pullrefresh = 2131232542;
    public static final int topic_rl_recyclerView = 2131232543;
    public static final int topic_rl_statusBar = 2131232544;
    public static final int topic_rl_tabLayout = 2131232545;
    public static final int topic_rl_titleBar = 2131232546;
    public static final int topic_rl_titleBg = 2131232547;
    public static final int topic_rl_topBg = 2131232548;
    public static final int topic_rl_tvTitle = 2131232549;
    public static final int topic_rl_viewpager = 2131232550;
    public static final int topic_title = 2131232551;
    public static final int topics = 2131232552;
    public static final int total_text_view = 2131232553;
    public static final int touch_outside = 2131232554;
    public static final int transition_current_scene = 2131232555;
    public static final int transition_layout_save = 2131232556;
    public static final int transition_position = 2131232557;
    public static final int transition_scene_layoutid_cache = 2131232558;
    public static final int transition_transform = 2131232559;
    public static final int trick_view = 2131232560;
    /**
     * The camel-case tv names run from tvBirth (2131232561) to tvZanCount (2131232594), and
     * tv_cancel follows at 2131232595, since 'Z' (90) is below '_' (95). tvZanCount (2131232594)
     * and tv_zan_count (2131232633) read as one label but are 39 apart.
     */
    public static final int tvBirth = 2131232561;
    public static final int tvBroswer = 2131232562;
    public static final int tvBroswerCount = 2131232563;
    public static final int tvCmtCount = 2131232564;
    public static final int tvCmtCount2 = 2131232565;
    public static final int tvComeFrom = 2131232566;
    public static final int tvConstellation = 2131232567;
    public static final int tvContent = 2131232568;
    public static final int tvEmpty = 2131232569;
    public static final int tvFloderName = 2131232570;
    public static final int tvFollow = 2131232571;
    public static final int tvFollowState = 2131232572;
    public static final int tvFrom = 2131232573;
    public static final int tvGifIcon = 2131232574;
    public static final int tvLocation = 2131232575;
    public static final int tvName = 2131232576;
    /**
     * tvNickName (2131232577) and tvNickname (2131232578) differ only in the case of one letter.
     * 'N' (78) is below 'n' (110), so the capitalised form comes first. Java names are
     * case-sensitive, so each spelling resolves to its own id.
     */
    public static final int tvNickName = 2131232577;
    public static final int tvNickname = 2131232578;
    public static final int tvPhotoCount = 2131232579;
    public static final int tvPhotoDir = 2131232580;
    public static final int tvPhotoDirImage = 2131232581;
    public static final int tvPhotoDirVideo = 2131232582;
    public static final int tvPublish = 2131232583;
    public static final int tvSecret = 2131232584;
    public static final int tvSend = 2131232585;
    public static final int tvSex = 2131232586;
    public static final int tvShareCount = 2131232587;
    public static final int tvSignature = 2131232588;
    public static final int tvSummary = 2131232589;
    public static final int tvTime = 2131232590;
    public static final int tvTitle = 2131232591;
    public static final int tvTopic = 2131232592;
    public static final int tvUserName = 2131232593;
    public static final int tvZanCount = 2131232594;
    public static final int tv_cancel = 2131232595;
    public static final int tv_complete = 2131232598;
    public static final int tv_content = 2131232600;
    public static final int tv_count = 2131232601;
    /**
     * tv_left_button is 2131232612 while tv_count is 2131232601, so 10 numbers are unused between
     * them. tv_right_button at 2131232618 is six above tv_left_button, and the gap is as irregular
     * here as elsewhere.
     */
    public static final int tv_left_button = 2131232612;
    public static final int tv_name_heimd = 2131232613;
    public static final int tv_right_button = 2131232618;
    public static final int tv_sign_heimd = 2131232627;
    public static final int tv_ta_opus_empty = 2131232628;
    public static final int tv_tab_title = 2131232629;
    public static final int tv_tip = 2131232630;
    public static final int tv_zan_count = 2131232633;
    public static final int txt = 2131232634;
    public static final int type_group = 2131232635;
    public static final int type_h_footer = 2131232636;
    public static final int type_image_view = 2131232637;
    public static final int type_text_view = 2131232638;
    public static final int unchecked = 2131232639;
    public static final int uniform = 2131232641;
    public static final int unlabeled = 2131232642;
    public static final int unread_text_view = 2131232643;
    public static final int unzoomable = 2131232644;
    public static final int up = 2131232645;
    public static final int upload_progressbar = 2131232646;
    public static final int upload_progressbar_opus = 2131232647;
    public static final int useLogo = 2131232649;
    public static final int user_head = 2131232650;
    public static final int user_name = 2131232651;
    public static final int user_name_frame_layout = 2131232652;
    public static final int user_name_text_view = 2131232653;
    public static final int user_work = 2131232654;
    public static final int userinfo_linear_layout = 2131232655;
    public static final int username = 2131232656;
    public static final int vid_stream_progress = 2131232657;
    public static final int videoGuide = 2131232658;
    public static final int videoTag = 2131232659;
    public static final int video_banner_view = 2131232660;
    public static final int video_container = 2131232662;
    public static final int video_frame_layout = 2131232663;
    public static final int video_list_view = 2131232664;
    public static final int video_picture_icon = 2131232665;
    public static final int video_play = 2131232666;
    public static final int video_player_view = 2131232667;
    /**
     * The view_activity_fragment_ names start at 2131232674 while video_player_view ends the
     * video_ names at 2131232667. "vie" sorts above "vid", and the six numbers 2131232668 to
     * 2131232673 are unused between the two runs.
     */
    public static final int view_activity_fragment_art_exhibition_item_cover = 2131232674;
    public static final int view_activity_fragment_art_exhibition_item_title = 2131232675;
    public static final int view_activity_fragment_living_hall_item_avatar = 2131232676;
    public static final int view_activity_fragment_living_hall_item_cover = 2131232677;
    public static final int view_activity_fragment_living_hall_item_desc = 2131232678;
    public static final int view_activity_fragment_living_hall_item_name = 2131232679;
    public static final int view_activity_fragment_living_hall_item_share = 2131232680;
    public static final int view_activity_fragment_living_hall_item_title = 2131232681;
    public static final int view_channel_detail_publish_btn = 2131232682;
    public static final int view_channel_detail_viewpager = 2131232683;
    public static final int view_found_more_topic_item_card = 2131232684;
    public static final int view_found_more_topic_item_circle_bg = 2131232685;
    public static final int view_found_more_topic_item_cover = 2131232686;
    public static final int view_found_more_topic_item_text = 2131232687;
    public static final int view_image_text_view = 2131232688;
    public static final int view_offset_helper = 2131232689;
    public static final int view_pager = 2131232690;
    public static final int view_pager_dot_view = 2131232691;
    public static final int view_popular_list_head_regular = 2131232692;
    public static final int view_popular_list_head_time = 2131232693;
    public static final int view_popular_list_head_time_desc = 2131232694;
    public static final int view_popular_list_head_title = 2131232695;
    /**
     * viewgroup (2131232700) and viewpager (2131232701) follow all the view_ names because 'g'
     * (103) and 'p' (112) are above '_' (95). viewpager and view_pager (2131232690) are therefore
     * 11 apart.
     */
    public static final int viewgroup = 2131232700;
    public static final int viewpager = 2131232701;
    public static final int viewpager_hot_newly = 2131232703;
    public static final int viewpager_smiley_view1 = 2131232704;
    public static final int vip_image_view = 2131232705;
    public static final int vip_logo = 2131232706;
    public static final int visible = 2131232707;
    public static final int voice_bgk_bottom_view = 2131232708;
    public static final int voice_bgk_top_view = 2131232709;
    public static final int voice_image_view = 2131232710;
    public static final int voice_linear_layout = 2131232711;
    /**
     * water_drop is 2131232720 while voice_linear_layout just before it is 2131232711, so 8
     * numbers are unused. The gaps continue to the end: weak is 2131232723 and
     * widget_relative_layout is 2131232729.
     */
    public static final int water_drop = 2131232720;
    public static final int weak = 2131232723;
    public static final int widget_relative_layout = 2131232729;
    public static final int withText = 2131232730;
    public static final int without_info = 2131232731;
    public static final int without_opus_notice_banner = 2131232732;
    public static final int wrap = 2131232733;
    public static final int wrap_content = 2131232734;
    public static final int wrapheightviewpager = 2131232735;
    public static final int yuan_text_view = 2131232736;
    /**
     * zanLayout (2131232737) is not near the za-named constants with lower-case "zan" in their
     * middle, such as ivZan or tv_zan_count. Sorting looks only at the whole name from its first
     * character, so any relation between names with shared parts has to be read from the names,
     * not the values.
     */
    public static final int zanLayout = 2131232737;
    /**
     * zoomable holds the largest value, 2131232738. It is below Integer.MAX_VALUE (2147483647) by
     * 16250909, and the smallest value, 2131230721, is below it by 16252926. Adding any two of
     * these ids overflows int and yields a negative number, so sums or averages of ids must be
     * computed in long or avoided.
     */
    public static final int zoomable = 2131232738;
}
