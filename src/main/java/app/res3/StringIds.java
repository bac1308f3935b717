/*
 * Holds integer ids for string entries as public static final int fields, one per name, for other
 * code to read by name. The class has no methods and no instances. Some fields get their value
 * where they are declared, which makes them compile-time constants. The rest are blank finals that
 * the static block at the end fills in. Across both kinds, the values rise in the same order as
 * the field names when the names are compared character by character, with uppercase before
 * lowercase. So the two kinds interleave in one numeric sequence.
 */
package app.res3;

/**
 * String资源类，包含string.xml中的id
 */
public final class StringIds
{
  /**
   * Comes first because uppercase 'L' (0x4C) sorts before every lowercase letter. That puts its
   * value, 0x7F0F0024, below all the others. A new field of either kind keeps the sequence only if
   * its value falls between those of its name neighbours.
   */
  public static final int LinkSinaWeiboFailed = 0x7F0F0024;

  /**
   * Fields initialized like this are constant variables. Other classes may copy the value into
   * their own compiled code and use it as a switch case label. If such a value is edited here,
   * callers compiled earlier keep the old number until they are recompiled.
   */
  public static final int abc_action_bar_home_description = 0x7F0F004B;

  public static final int abc_action_bar_up_description = 0x7F0F004C;

  public static final int abc_action_menu_overflow_description = 0x7F0F004D;

  public static final int abc_action_mode_done = 0x7F0F004E;

  public static final int abc_activity_chooser_view_see_all = 0x7F0F004F;

  public static final int abc_activitychooserview_choose_application = 0x7F0F0050;

  public static final int abc_capital_off = 0x7F0F0051;

  public static final int abc_capital_on = 0x7F0F0052;

  public static final int abc_menu_alt_shortcut_label = 0x7F0F0053;

  public static final int abc_menu_ctrl_shortcut_label = 0x7F0F0054;

  public static final int abc_menu_delete_shortcut_label = 0x7F0F0055;

  public static final int abc_menu_enter_shortcut_label = 0x7F0F0056;

  public static final int abc_menu_function_shortcut_label = 0x7F0F0057;

  public static final int abc_menu_meta_shortcut_label = 0x7F0F0058;

  public static final int abc_menu_shift_shortcut_label = 0x7F0F0059;

  public static final int abc_menu_space_shortcut_label = 0x7F0F005A;

  public static final int abc_menu_sym_shortcut_label = 0x7F0F005B;

  public static final int abc_prepend_shortcut_label = 0x7F0F005C;

  public static final int abc_search_hint = 0x7F0F005D;

  public static final int abc_searchview_description_clear = 0x7F0F005E;

  public static final int abc_searchview_description_query = 0x7F0F005F;

  public static final int abc_searchview_description_search = 0x7F0F0060;

  public static final int abc_searchview_description_submit = 0x7F0F0061;

  public static final int abc_searchview_description_voice = 0x7F0F0062;

  public static final int abc_shareactionprovider_share_with = 0x7F0F0063;

  public static final int abc_shareactionprovider_share_with_application = 0x7F0F0064;

  public static final int abc_toolbar_collapse_description = 0x7F0F0065;

  /**
   * First of the blank finals, which have no initializer here. The compiler then requires exactly
   * one assignment in the static block: leaving it out or assigning it twice does not compile.
   * Because it is not a constant expression, it cannot be a switch case label, and callers read it
   * when they run.
   */
  public static final int ablum_cancel;

  public static final int album;

  public static final int album_add;

  public static final int album_all_image;

  public static final int album_all_video;

  public static final int album_dealing;

  public static final int album_drag_delete;

  public static final int album_next;

  public static final int album_num;

  /**
   * Initialized inline, while its neighbours album_num (0x7F0F0091) and album_port_tip
   * (0x7F0F0093) are blank finals. Its 0x7F0F0092 sits between them, so moving a field from one
   * kind to the other changes only how callers read it, not its value.
   */
  public static final int album_out_of_limit = 0x7F0F0092;

  public static final int album_port_tip;

  public static final int album_sort_and_delete;

  /**
   * app_name (0x7F0F00A0) precedes appbar_scrolling_view_behavior (0x7F0F00A2) because '_' is 0x5F
   * and 'b' is 0x62. The order is by character code, not by dictionary rules.
   */
  public static final int app_name = 0x7F0F00A0;

  public static final int appbar_scrolling_view_behavior = 0x7F0F00A2;

  public static final int background = 0x7F0F00A8;

  public static final int bottom_sheet_behavior = 0x7F0F00BF;

  public static final int boundQQZoneFailed = 0x7F0F00C0;

  public static final int camera_7s_mode = 0x7F0F00C8;

  public static final int camera_7s_mode_setting = 0x7F0F00C9;

  public static final int camera_7s_mode_tips = 0x7F0F00CA;

  public static final int camera_album_guide = 0x7F0F00CB;

  public static final int camera_fast_take = 0x7F0F00DC;

  public static final int camera_fast_take_introduce = 0x7F0F00DD;

  public static final int camera_filter_guide = 0x7F0F00DE;

  public static final int camera_filter_video_guide = 0x7F0F00E0;

  public static final int camera_free_mode = 0x7F0F00F1;

  public static final int camera_free_mode_setting = 0x7F0F00F2;

  public static final int camera_free_mode_tips = 0x7F0F00F3;

  public static final int camera_icon_album;

  public static final int camera_icon_beauty;

  public static final int camera_icon_delete = 0x7F0F00F6;

  public static final int camera_icon_filter;

  public static final int camera_icon_line;

  public static final int camera_icon_record = 0x7F0F00F9;

  public static final int camera_icon_save = 0x7F0F00FA;

  public static final int camera_open_album_fail = 0x7F0F00FD;

  public static final int camera_open_preview_fail = 0x7F0F00FE;

  public static final int camera_record_back_ok = 0x7F0F0100;

  public static final int camera_record_back_tip = 0x7F0F0101;

  public static final int camera_record_cancel = 0x7F0F0102;

  /**
   * Blank final set to 0x7F0F0104 in the static block. The inline _off and _on variants follow at
   * 0x7F0F0105 and 0x7F0F0106.
   */
  public static final int camera_record_countdown;

  public static final int camera_record_countdown_off = 0x7F0F0105;

  public static final int camera_record_countdown_on = 0x7F0F0106;

  public static final int camera_record_delete_ok = 0x7F0F0107;

  public static final int camera_record_delete_tip = 0x7F0F0108;

  public static final int camera_record_fewer_time_tip = 0x7F0F010A;

  public static final int camera_record_save_ok = 0x7F0F010C;

  public static final int camera_record_save_tip = 0x7F0F010D;

  public static final int camera_section_mode = 0x7F0F010E;

  public static final int camera_set_duration = 0x7F0F011D;

  public static final int camera_set_duration_num = 0x7F0F011E;

  public static final int camera_set_radio = 0x7F0F011F;

  public static final int camera_set_section = 0x7F0F0120;

  public static final int camera_set_section_2 = 0x7F0F0121;

  public static final int camera_set_section_4 = 0x7F0F0122;

  public static final int camera_set_section_6 = 0x7F0F0123;

  public static final int camera_set_section_free = 0x7F0F0124;

  public static final int camera_set_section_music = 0x7F0F0125;

  public static final int camera_set_section_num = 0x7F0F0126;

  public static final int camera_set_section_unlimited = 0x7F0F0127;

  public static final int camera_switch_off = 0x7F0F0129;

  public static final int camera_switch_on = 0x7F0F012A;

  /**
   * Suffixes compare as text, so camera_time_10 (0x7F0F012C) comes before camera_time_2
   * (0x7F0F012D). Code that steps through these ids cannot assume numeric order of the suffix.
   */
  public static final int camera_time_1 = 0x7F0F012B;

  public static final int camera_time_10 = 0x7F0F012C;

  public static final int camera_time_2 = 0x7F0F012D;

  public static final int camera_time_3 = 0x7F0F012E;

  public static final int camera_time_off = 0x7F0F012F;

  /**
   * Blank final, set to 0x7F0F0133. It comes before camera_touch_take_off (0x7F0F0134) because 'r'
   * sorts before 'u' in the fourth letter.
   */
  public static final int camera_torch;

  public static final int camera_touch_take_off = 0x7F0F0134;

  public static final int camera_touch_take_on = 0x7F0F0135;

  /**
   * Distinct from dialog_cancel, man_dialog_cancel and music_view_cancel, which hold other values.
   * Each name carries its own id even where the names overlap.
   */
  public static final int cancel = 0x7F0F013C;

  public static final int cancel_split_videos = 0x7F0F013E;

  public static final int character_counter_content_description = 0x7F0F014D;

  public static final int character_counter_pattern = 0x7F0F014E;

  public static final int dialog_cancel = 0x7F0F01B7;

  public static final int dialog_confirm = 0x7F0F01B8;

  public static final int dialog_factory_cancel = 0x7F0F01B9;

  public static final int dialog_factory_msg = 0x7F0F01BA;

  public static final int dialog_factory_ok = 0x7F0F01BB;

  public static final int dialog_factory_title = 0x7F0F01BC;

  /**
   * Both download ids are blank finals. Reading either one from another class first runs this
   * class's static block.
   */
  public static final int download;

  public static final int download_failed_net_error;

  public static final int drop_down_refresh = 0x7F0F01D3;

  public static final int edit = 0x7F0F01D5;

  public static final int fab_transformation_scrim_behavior = 0x7F0F01DF;

  public static final int fab_transformation_sheet_behavior = 0x7F0F01E0;

  public static final int facebook_client_call = 0x7F0F01E2;

  public static final int facebook_client_start_fail = 0x7F0F01E3;

  public static final int filter = 0x7F0F01F4;

  public static final int hide_bottom_view_on_scroll_behavior = 0x7F0F021B;

  public static final int installCircleTips = 0x7F0F024C;

  public static final int installFacebookTips = 0x7F0F024D;

  public static final int installInstagramTips = 0x7F0F024E;

  public static final int installQQTips = 0x7F0F024F;

  public static final int installSinaTips = 0x7F0F0250;

  public static final int installSinaWeiboTips;

  public static final int installTwitterTips = 0x7F0F0252;

  public static final int installplayStoreTips = 0x7F0F0253;

  public static final int list_footer_end = 0x7F0F0291;

  public static final int list_footer_loading = 0x7F0F0292;

  public static final int list_footer_network_error = 0x7F0F0293;

  public static final int listview_header_hint_normal = 0x7F0F0294;

  public static final int listview_header_hint_release = 0x7F0F0295;

  public static final int listview_header_last_time = 0x7F0F0296;

  public static final int listview_loading = 0x7F0F0297;

  public static final int loading_again;

  public static final int loading_fail;

  public static final int man_dialog_cancel = 0x7F0F02E7;

  public static final int man_dialog_confirm = 0x7F0F02E8;

  public static final int man_dialog_delete_item = 0x7F0F02E9;

  public static final int meetTimeMaxLimit = 0x7F0F030A;

  public static final int meetTimeMinLimit = 0x7F0F030B;

  public static final int more_attitude = 0x7F0F0342;

  public static final int more_filter;

  public static final int more_light = 0x7F0F0344;

  public static final int more_text = 0x7F0F0348;

  public static final int mtrl_chip_close_icon_content_description = 0x7F0F0349;

  public static final int music_view_cancel = 0x7F0F0353;

  /**
   * music_view_cancel (0x7F0F0353) and this field (0x7F0F0354) are separate entries with separate
   * values. Names match only exactly, so neither stands in for the other.
   */
  public static final int music_view_cancle = 0x7F0F0354;

  public static final int music_view_cut_start = 0x7F0F0355;

  public static final int music_view_finish = 0x7F0F0356;

  public static final int music_view_from = 0x7F0F0357;

  public static final int music_view_labels = 0x7F0F0358;

  public static final int music_view_play = 0x7F0F0359;

  public static final int music_view_share = 0x7F0F035A;

  public static final int music_view_use = 0x7F0F035B;

  public static final int no = 0x7F0F0371;

  public static final int nomore_loading = 0x7F0F0375;

  /**
   * ok is a blank final (0x7F0F0380), but the next field, ok2, is a constant (0x7F0F0381). Only
   * ok2 is usable as a case label.
   */
  public static final int ok;

  public static final int ok2 = 0x7F0F0381;

  public static final int openBrowserFailed = 0x7F0F0382;

  public static final int original;

  public static final int password_toggle_content_description = 0x7F0F039F;

  public static final int path_password_eye = 0x7F0F03A1;

  public static final int path_password_eye_mask_strike_through = 0x7F0F03A2;

  public static final int path_password_eye_mask_visible = 0x7F0F03A3;

  public static final int path_password_strike_through = 0x7F0F03A4;

  public static final int play_video_through_4g = 0x7F0F0404;

  public static final int refresh_done = 0x7F0F0452;

  public static final int refreshing = 0x7F0F0453;

  public static final int release_refresh = 0x7F0F0455;

  public static final int resType_free = 0x7F0F045B;

  public static final int resType_has_pay = 0x7F0F045C;

  public static final int resType_pay = 0x7F0F045D;

  public static final int resType_share = 0x7F0F045E;

  public static final int search_menu_title = 0x7F0F0478;

  public static final int share_error_context_is_null = 0x7F0F04BE;

  public static final int share_error_file_is_null = 0x7F0F04BF;

  public static final int share_error_image_is_null = 0x7F0F04C0;

  public static final int share_error_image_too_large = 0x7F0F04C1;

  public static final int share_error_thumb = 0x7F0F04C2;

  public static final int share_error_url = 0x7F0F04C3;

  public static final int share_error_video_is_null = 0x7F0F04C4;

  public static final int share_qq_error_clinet_no_install = 0x7F0F04C7;

  public static final int share_success = 0x7F0F04CA;

  public static final int share_weixin_error_client_no_install = 0x7F0F04D8;

  public static final int share_weixin_error_client_version_low1 = 0x7F0F04D9;

  public static final int share_weixin_error_client_version_low2 = 0x7F0F04DA;

  public static final int split_video_parts = 0x7F0F04F2;

  public static final int status_bar_notification_info_overflow = 0x7F0F04F5;

  /**
   * These ids run from 0x7F0F0532 to 0x7F0F053D with gaps. The gaps mean the ids are not
   * contiguous, so no id can be worked out by adding an offset to another.
   */
  public static final int text_day_ago = 0x7F0F0532;

  public static final int text_hour_ago = 0x7F0F0535;

  public static final int text_just = 0x7F0F0536;

  public static final int text_minute_ago = 0x7F0F0537;

  public static final int text_month_ago = 0x7F0F0538;

  public static final int text_seconds_ago = 0x7F0F0539;

  public static final int text_year_ago = 0x7F0F053D;

  /**
   * Blank final, set to 0x7F0F0556 in the static block.
   */
  public static final int tip;

  public static final int use = 0x7F0F05E5;

  /**
   * The five video_edit_helper ids are all blank finals with consecutive values 0x7F0F0660 to
   * 0x7F0F0664.
   */
  public static final int video_edit_helper_comfir;

  public static final int video_edit_helper_order;

  public static final int video_edit_helper_order_desc;

  public static final int video_edit_helper_random;

  public static final int video_edit_helper_random_desc;

  /**
   * vlog_list_create (0x7F0F071D) and vlog_list_title (0x7F0F0720) are constants. The entries
   * around them at 0x7F0F071E, 0x7F0F071F and 0x7F0F0721 onward are blank finals.
   */
  public static final int vlog_list_create = 0x7F0F071D;

  public static final int vlog_list_net_error;

  public static final int vlog_list_same_paragraph;

  public static final int vlog_list_title = 0x7F0F0720;

  public static final int vlog_list_to_album;

  public static final int vlog_list_to_album_tips;

  public static final int vlog_list_to_video;

  public static final int vlog_preview_edit_adjust_audio;

  public static final int vlog_preview_edit_adjust_music;

  public static final int vlog_preview_edit_crop_cancel;

  public static final int vlog_preview_edit_crop_max_tip;

  public static final int vlog_preview_edit_crop_min_tip;

  public static final int vlog_preview_edit_crop_ok;

  public static final int vlog_preview_edit_crop_tip;

  public static final int vlog_preview_edit_crop_title;

  public static final int vlog_preview_edit_frame_adjust_cancel;

  public static final int vlog_preview_edit_frame_adjust_ok;

  public static final int vlog_preview_edit_frame_adjust_tip;

  public static final int vlog_preview_edit_frame_adjust_title;

  /**
   * One of the few inline constants in the vlog_preview_edit group, at 0x7F0F0730. The order and
   * random clip ids on each side, 0x7F0F0731 and 0x7F0F0733, are blank.
   */
  public static final int vlog_preview_edit_music_sound = 0x7F0F0730;

  public static final int vlog_preview_edit_order_clip;

  public static final int vlog_preview_edit_original_sound = 0x7F0F0732;

  public static final int vlog_preview_edit_random_clip;

  public static final int vlog_preview_edit_save;

  public static final int vlog_preview_edit_save_goto_create;

  public static final int vlog_preview_edit_save_share_DouYin;

  public static final int vlog_preview_edit_save_share_Instagram;

  public static final int vlog_preview_edit_save_share_to;

  public static final int vlog_preview_edit_save_share_weibo;

  public static final int vlog_preview_edit_save_share_weixin_circle;

  public static final int vlog_preview_edit_save_share_weixin_friend;

  public static final int vlog_preview_edit_save_tip;

  public static final int vlog_preview_edit_save_tip_interphoto;

  public static final int vlog_preview_edit_save_title;

  public static final int vlog_preview_edit_title;

  public static final int vlog_preview_edit_volume_adjust_cancel;

  public static final int vlog_preview_edit_volume_adjust_ok;

  public static final int vlog_preview_edit_volume_adjust_title;

  public static final int vlog_preview_edit_what_is_clip;

  /**
   * Sorts after every vlog_preview_edit field because 'r' follows 'e' in "prr" against "pre". That
   * gives it 0x7F0F0744, the highest vlog value.
   */
  public static final int vlog_prreview_edit_music_time;

  public static final int wifi_dialog_tips = 0x7F0F0757;

  /**
   * Highest value in the class, 0x7F0F075C. A name sorting after "yes" would need a larger value
   * to keep the sequence rising.
   */
  public static final int yes = 0x7F0F075C;

  // 以下id在静态块中赋值，不作为编译期常量
  static
  {
    // Runs once, when the class is initialized. That happens on the first read of any blank final
    // here. Reading only constant fields does not trigger it, since their values are already
    // copied into the caller. Every blank final declared above needs exactly one line here.
    ablum_cancel = 0x7F0F0066;
    album = 0x7F0F0087;
    album_add = 0x7F0F0088;
    album_all_image = 0x7F0F0089;
    album_all_video = 0x7F0F008A;
    album_dealing = 0x7F0F008D;
    album_drag_delete = 0x7F0F008E;
    album_next = 0x7F0F0090;
    album_num = 0x7F0F0091;
    album_port_tip = 0x7F0F0093;
    album_sort_and_delete = 0x7F0F0096;
    // These four complete the camera_icon ids left blank above. They fill 0x7F0F00F4, 0x7F0F00F5,
    // 0x7F0F00F7 and 0x7F0F00F8 around the inline delete and record values.
    camera_icon_album = 0x7F0F00F4;
    camera_icon_beauty = 0x7F0F00F5;
    camera_icon_filter = 0x7F0F00F7;
    camera_icon_line = 0x7F0F00F8;
    camera_record_countdown = 0x7F0F0104;
    camera_torch = 0x7F0F0133;
    // The two download ids, 0x7F0F01C2 and 0x7F0F01C7. Until this block has run, other code cannot
    // observe these fields.
    download = 0x7F0F01C2;
    download_failed_net_error = 0x7F0F01C7;
    installSinaWeiboTips = 0x7F0F0251;
    loading_again = 0x7F0F029B;
    loading_fail = 0x7F0F029C;
    more_filter = 0x7F0F0343;
    // Sets ok to 0x7F0F0380, one below the inline ok2.
    ok = 0x7F0F0380;
    original = 0x7F0F039A;
    tip = 0x7F0F0556;
    // Assigns 0x7F0F0660 through 0x7F0F0664 in name order, matching the declaration order above.
    video_edit_helper_comfir = 0x7F0F0660;
    video_edit_helper_order = 0x7F0F0661;
    video_edit_helper_order_desc = 0x7F0F0662;
    video_edit_helper_random = 0x7F0F0663;
    video_edit_helper_random_desc = 0x7F0F0664;
    vlog_list_net_error = 0x7F0F071E;
    vlog_list_same_paragraph = 0x7F0F071F;
    vlog_list_to_album = 0x7F0F0721;
    vlog_list_to_album_tips = 0x7F0F0722;
    vlog_list_to_video = 0x7F0F0723;
    // From here to the end of the block, the assignments follow name order. Each value is one more
    // than the last, except where a gap leaves room for the inline constants 0x7F0F0730 and
    // 0x7F0F0732.
    vlog_preview_edit_adjust_audio = 0x7F0F0724;
    vlog_preview_edit_adjust_music = 0x7F0F0725;
    vlog_preview_edit_crop_cancel = 0x7F0F0726;
    vlog_preview_edit_crop_max_tip = 0x7F0F0727;
    vlog_preview_edit_crop_min_tip = 0x7F0F0728;
    vlog_preview_edit_crop_ok = 0x7F0F0729;
    vlog_preview_edit_crop_tip = 0x7F0F072A;
    vlog_preview_edit_crop_title = 0x7F0F072B;
    vlog_preview_edit_frame_adjust_cancel = 0x7F0F072C;
    vlog_preview_edit_frame_adjust_ok = 0x7F0F072D;
    vlog_preview_edit_frame_adjust_tip = 0x7F0F072E;
    vlog_preview_edit_frame_adjust_title = 0x7F0F072F;
    vlog_preview_edit_order_clip = 0x7F0F0731;
    vlog_preview_edit_random_clip = 0x7F0F0733;
    vlog_preview_edit_save = 0x7F0F0734;
    vlog_preview_edit_save_goto_create = 0x7F0F0735;
    vlog_preview_edit_save_share_DouYin = 0x7F0F0736;
    vlog_preview_edit_save_share_Instagram = 0x7F0F0737;
    vlog_preview_edit_save_share_to = 0x7F0F0738;
    vlog_preview_edit_save_share_weibo = 0x7F0F0739;
    vlog_preview_edit_save_share_weixin_circle = 0x7F0F073A;
    vlog_preview_edit_save_share_weixin_friend = 0x7F0F073B;
    vlog_preview_edit_save_tip = 0x7F0F073C;
    vlog_preview_edit_save_tip_interphoto = 0x7F0F073D;
    vlog_preview_edit_save_title = 0x7F0F073E;
    vlog_preview_edit_title = 0x7F0F073F;
    vlog_preview_edit_volume_adjust_cancel = 0x7F0F0740;
    vlog_preview_edit_volume_adjust_ok = 0x7F0F0741;
    vlog_preview_edit_volume_adjust_title = 0x7F0F0742;
    vlog_preview_edit_what_is_clip = 0x7F0F0743;
    // Last assignment, 0x7F0F0744. A blank final added above also needs a line in this block, or
    // the class does not compile.
    vlog_prreview_edit_music_time = 0x7F0F0744;
  }
}
