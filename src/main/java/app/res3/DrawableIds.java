/*
 * Holds int identifiers for drawable masks, icons, selectors and backgrounds as public static
 * final fields of one final class, with no methods and no state beyond those fields. Most fields
 * get their value in the declaration, so they are compile-time constants that the Java compiler
 * copies into every class that reads them. The rest are declared blank and receive their values in
 * the static block at the end, so reads of those go through this class at run time and first cause
 * it to initialize. Every id shares the high half 0x7f07, and the low halves run from 0x0006 to
 * 0x08fa with many gaps.
 */
package app.res3;

/**
 * Only static fields live here, so there is no per-instance data, and the final modifier stops
 * subclasses from adding to the set. Callers read the fields directly, for example
 * DrawableIds.ic_launcher, and never need an instance.
 */
public final class DrawableIds {
  /**
   * The leading-underscore names sort before the abc_ block. This entry holds the lowest id in the
   * class, 0x7f070006, so the listing does not begin at a low half of 0x0000.
   */
  public static final int _beauty_face_mask=0x7f070006; /* drawable _beauty_face_mask*/
  public static final int _beauty_skin_black=0x7f070007; /* drawable _beauty_skin_black*/
  public static final int _beauty_skin_white=0x7f070008; /* drawable _beauty_skin_white*/
  public static final int _beauty_yuxi_meibai=0x7f070009; /* drawable _beauty_yuxi_meibai*/
  /**
   * Similar names do not share ids. _filter_blurmask is 0x7f07000a, while blurmask further down is
   * 0x7f070195, so changing one of the names does not move the other.
   */
  public static final int _filter_blurmask=0x7f07000a; /* drawable _filter_blurmask*/
  public static final int _filter_cartoon_table_lut=0x7f07000b; /* drawable _filter_cartoon_table_lut*/
  public static final int _filter_chanpin=0x7f07000c; /* drawable _filter_chanpin*/
  /**
   * Each crazy mask gets its own id, and a mask2 entry sits exactly one above its mask1. For
   * example crazy05_mask1 is 0x7f07000f and crazy05_mask2 is 0x7f070010.
   */
  public static final int _filter_crazy01_mask1=0x7f07000d; /* drawable _filter_crazy01_mask1*/
  public static final int _filter_crazy02_mask1=0x7f07000e; /* drawable _filter_crazy02_mask1*/
  public static final int _filter_crazy05_mask1=0x7f07000f; /* drawable _filter_crazy05_mask1*/
  public static final int _filter_crazy05_mask2=0x7f070010; /* drawable _filter_crazy05_mask2*/
  public static final int _filter_crazy07_mask1=0x7f070011; /* drawable _filter_crazy07_mask1*/
  public static final int _filter_crazy07_mask2=0x7f070012; /* drawable _filter_crazy07_mask2*/
  public static final int _filter_crazy10_mask1=0x7f070013; /* drawable _filter_crazy10_mask1*/
  /**
   * Like the blurmask pair, _filter_darkcon_v2 at 0x7f070014 is a different id from the plain
   * darkcon_v2 at 0x7f070268.
   */
  public static final int _filter_darkcon_v2=0x7f070014; /* drawable _filter_darkcon_v2*/
  public static final int _makeup_eyebrow_table_color=0x7f070015; /* drawable _makeup_eyebrow_table_color*/
  /**
   * The five _shape_ ids follow one another from 0x7f070016 to 0x7f07001a in name order.
   * "eyebagsandeyebrightmask" sorts before "eyebagsmask" because 'a' comes before 'm'.
   */
  public static final int _shape_eyebagsandeyebrightmask=0x7f070016; /* drawable _shape_eyebagsandeyebrightmask*/
  public static final int _shape_eyebagsmask=0x7f070017; /* drawable _shape_eyebagsmask*/
  public static final int _shape_eyelightmask=0x7f070018; /* drawable _shape_eyelightmask*/
  public static final int _shape_facemask=0x7f070019; /* drawable _shape_facemask*/
  /**
   * _shape_teethwhite is 0x7f07001a, and the unprefixed teethwhite is 0x7f07075e, so the two are
   * separate ids.
   */
  public static final int _shape_teethwhite=0x7f07001a; /* drawable _shape_teethwhite*/
  /**
   * The abc_ block runs without a gap from 0x7f07001b through abc_vector_test at 0x7f070070. That
   * is 0x55 + 1 = 86 ids on 86 consecutive declarations, so inserting or removing a field here
   * breaks that one-step pattern.
   */
  public static final int abc_ab_share_pack_mtrl_alpha=0x7f07001b; /* drawable abc_ab_share_pack_mtrl_alpha*/
  public static final int abc_action_bar_item_background_material=0x7f07001c; /* drawable abc_action_bar_item_background_material*/
  public static final int abc_btn_borderless_material=0x7f07001d; /* drawable abc_btn_borderless_material*/
  public static final int abc_btn_check_material=0x7f07001e; /* drawable abc_btn_check_material*/
  public static final int abc_btn_check_material_anim=0x7f07001f; /* drawable abc_btn_check_material_anim*/
  /**
   * The numeric suffix is part of the name and is not an offset. _000 maps to 0x7f070020 and _015
   * to 0x7f070021, one apart rather than fifteen.
   */
  public static final int abc_btn_check_to_on_mtrl_000=0x7f070020; /* drawable abc_btn_check_to_on_mtrl_000*/
  public static final int abc_btn_check_to_on_mtrl_015=0x7f070021; /* drawable abc_btn_check_to_on_mtrl_015*/
  public static final int abc_btn_colored_material=0x7f070022; /* drawable abc_btn_colored_material*/
  public static final int abc_btn_default_mtrl_shape=0x7f070023; /* drawable abc_btn_default_mtrl_shape*/
  public static final int abc_btn_radio_material=0x7f070024; /* drawable abc_btn_radio_material*/
  public static final int abc_btn_radio_material_anim=0x7f070025; /* drawable abc_btn_radio_material_anim*/
  public static final int abc_btn_radio_to_on_mtrl_000=0x7f070026; /* drawable abc_btn_radio_to_on_mtrl_000*/
  public static final int abc_btn_radio_to_on_mtrl_015=0x7f070027; /* drawable abc_btn_radio_to_on_mtrl_015*/
  /**
   * As with the check frames, _00001 and _00012 sit on neighbouring ids, 0x7f070028 and
   * 0x7f070029, although their suffixes differ by eleven.
   */
  public static final int abc_btn_switch_to_on_mtrl_00001=0x7f070028; /* drawable abc_btn_switch_to_on_mtrl_00001*/
  public static final int abc_btn_switch_to_on_mtrl_00012=0x7f070029; /* drawable abc_btn_switch_to_on_mtrl_00012*/
  public static final int abc_cab_background_internal_bg=0x7f07002a; /* drawable abc_cab_background_internal_bg*/
  public static final int abc_cab_background_top_material=0x7f07002b; /* drawable abc_cab_background_top_material*/
  public static final int abc_cab_background_top_mtrl_alpha=0x7f07002c; /* drawable abc_cab_background_top_mtrl_alpha*/
  public static final int abc_control_background_material=0x7f07002d; /* drawable abc_control_background_material*/
  public static final int abc_dialog_material_background=0x7f07002e; /* drawable abc_dialog_material_background*/
  public static final int abc_edit_text_material=0x7f07002f; /* drawable abc_edit_text_material*/
  public static final int abc_ic_ab_back_material=0x7f070030; /* drawable abc_ic_ab_back_material*/
  public static final int abc_ic_arrow_drop_right_black_24dp=0x7f070031; /* drawable abc_ic_arrow_drop_right_black_24dp*/
  public static final int abc_ic_clear_material=0x7f070032; /* drawable abc_ic_clear_material*/
  public static final int abc_ic_commit_search_api_mtrl_alpha=0x7f070033; /* drawable abc_ic_commit_search_api_mtrl_alpha*/
  public static final int abc_ic_go_search_api_material=0x7f070034; /* drawable abc_ic_go_search_api_material*/
  public static final int abc_ic_menu_copy_mtrl_am_alpha=0x7f070035; /* drawable abc_ic_menu_copy_mtrl_am_alpha*/
  public static final int abc_ic_menu_cut_mtrl_alpha=0x7f070036; /* drawable abc_ic_menu_cut_mtrl_alpha*/
  public static final int abc_ic_menu_overflow_material=0x7f070037; /* drawable abc_ic_menu_overflow_material*/
  public static final int abc_ic_menu_paste_mtrl_am_alpha=0x7f070038; /* drawable abc_ic_menu_paste_mtrl_am_alpha*/
  public static final int abc_ic_menu_selectall_mtrl_alpha=0x7f070039; /* drawable abc_ic_menu_selectall_mtrl_alpha*/
  public static final int abc_ic_menu_share_mtrl_alpha=0x7f07003a; /* drawable abc_ic_menu_share_mtrl_alpha*/
  public static final int abc_ic_search_api_material=0x7f07003b; /* drawable abc_ic_search_api_material*/
  /**
   * The three full-star sizes take 0x7f07003c to 0x7f07003e, and the three half-star sizes follow
   * at 0x7f07003f to 0x7f070041, in the same 16, 36 and 48 order.
   */
  public static final int abc_ic_star_black_16dp=0x7f07003c; /* drawable abc_ic_star_black_16dp*/
  public static final int abc_ic_star_black_36dp=0x7f07003d; /* drawable abc_ic_star_black_36dp*/
  public static final int abc_ic_star_black_48dp=0x7f07003e; /* drawable abc_ic_star_black_48dp*/
  public static final int abc_ic_star_half_black_16dp=0x7f07003f; /* drawable abc_ic_star_half_black_16dp*/
  public static final int abc_ic_star_half_black_36dp=0x7f070040; /* drawable abc_ic_star_half_black_36dp*/
  public static final int abc_ic_star_half_black_48dp=0x7f070041; /* drawable abc_ic_star_half_black_48dp*/
  public static final int abc_ic_voice_search_api_material=0x7f070042; /* drawable abc_ic_voice_search_api_material*/
  public static final int abc_item_background_holo_dark=0x7f070043; /* drawable abc_item_background_holo_dark*/
  public static final int abc_item_background_holo_light=0x7f070044; /* drawable abc_item_background_holo_light*/
  public static final int abc_list_divider_material=0x7f070045; /* drawable abc_list_divider_material*/
  public static final int abc_list_divider_mtrl_alpha=0x7f070046; /* drawable abc_list_divider_mtrl_alpha*/
  public static final int abc_list_focused_holo=0x7f070047; /* drawable abc_list_focused_holo*/
  public static final int abc_list_longpressed_holo=0x7f070048; /* drawable abc_list_longpressed_holo*/
  /**
   * The dark and light variants of each list state alternate, dark first, because "dark" sorts
   * before "light". So pressed_holo_dark is 0x7f070049 and pressed_holo_light is 0x7f07004a.
   */
  public static final int abc_list_pressed_holo_dark=0x7f070049; /* drawable abc_list_pressed_holo_dark*/
  public static final int abc_list_pressed_holo_light=0x7f07004a; /* drawable abc_list_pressed_holo_light*/
  public static final int abc_list_selector_background_transition_holo_dark=0x7f07004b; /* drawable abc_list_selector_background_transition_holo_dark*/
  public static final int abc_list_selector_background_transition_holo_light=0x7f07004c; /* drawable abc_list_selector_background_transition_holo_light*/
  public static final int abc_list_selector_disabled_holo_dark=0x7f07004d; /* drawable abc_list_selector_disabled_holo_dark*/
  public static final int abc_list_selector_disabled_holo_light=0x7f07004e; /* drawable abc_list_selector_disabled_holo_light*/
  public static final int abc_list_selector_holo_dark=0x7f07004f; /* drawable abc_list_selector_holo_dark*/
  public static final int abc_list_selector_holo_light=0x7f070050; /* drawable abc_list_selector_holo_light*/
  public static final int abc_menu_hardkey_panel_mtrl_mult=0x7f070051; /* drawable abc_menu_hardkey_panel_mtrl_mult*/
  public static final int abc_popup_background_mtrl_mult=0x7f070052; /* drawable abc_popup_background_mtrl_mult*/
  public static final int abc_ratingbar_indicator_material=0x7f070053; /* drawable abc_ratingbar_indicator_material*/
  public static final int abc_ratingbar_material=0x7f070054; /* drawable abc_ratingbar_material*/
  public static final int abc_ratingbar_small_material=0x7f070055; /* drawable abc_ratingbar_small_material*/
  public static final int abc_scrubber_control_off_mtrl_alpha=0x7f070056; /* drawable abc_scrubber_control_off_mtrl_alpha*/
  public static final int abc_scrubber_control_to_pressed_mtrl_000=0x7f070057; /* drawable abc_scrubber_control_to_pressed_mtrl_000*/
  public static final int abc_scrubber_control_to_pressed_mtrl_005=0x7f070058; /* drawable abc_scrubber_control_to_pressed_mtrl_005*/
  public static final int abc_scrubber_primary_mtrl_alpha=0x7f070059; /* drawable abc_scrubber_primary_mtrl_alpha*/
  public static final int abc_scrubber_track_mtrl_alpha=0x7f07005a; /* drawable abc_scrubber_track_mtrl_alpha*/
  public static final int abc_seekbar_thumb_material=0x7f07005b; /* drawable abc_seekbar_thumb_material*/
  public static final int abc_seekbar_tick_mark_material=0x7f07005c; /* drawable abc_seekbar_tick_mark_material*/
  public static final int abc_seekbar_track_material=0x7f07005d; /* drawable abc_seekbar_track_material*/
  public static final int abc_spinner_mtrl_am_alpha=0x7f07005e; /* drawable abc_spinner_mtrl_am_alpha*/
  public static final int abc_spinner_textfield_background_material=0x7f07005f; /* drawable abc_spinner_textfield_background_material*/
  public static final int abc_switch_thumb_material=0x7f070060; /* drawable abc_switch_thumb_material*/
  public static final int abc_switch_track_mtrl_alpha=0x7f070061; /* drawable abc_switch_track_mtrl_alpha*/
  public static final int abc_tab_indicator_material=0x7f070062; /* drawable abc_tab_indicator_material*/
  public static final int abc_tab_indicator_mtrl_alpha=0x7f070063; /* drawable abc_tab_indicator_mtrl_alpha*/
  public static final int abc_text_cursor_material=0x7f070064; /* drawable abc_text_cursor_material*/
  /**
   * The left, middle and right handles each come as a dark and light pair. That gives six
   * consecutive ids, 0x7f070065 to 0x7f07006a, with left-dark first and right-light last.
   */
  public static final int abc_text_select_handle_left_mtrl_dark=0x7f070065; /* drawable abc_text_select_handle_left_mtrl_dark*/
  public static final int abc_text_select_handle_left_mtrl_light=0x7f070066; /* drawable abc_text_select_handle_left_mtrl_light*/
  public static final int abc_text_select_handle_middle_mtrl_dark=0x7f070067; /* drawable abc_text_select_handle_middle_mtrl_dark*/
  public static final int abc_text_select_handle_middle_mtrl_light=0x7f070068; /* drawable abc_text_select_handle_middle_mtrl_light*/
  public static final int abc_text_select_handle_right_mtrl_dark=0x7f070069; /* drawable abc_text_select_handle_right_mtrl_dark*/
  public static final int abc_text_select_handle_right_mtrl_light=0x7f07006a; /* drawable abc_text_select_handle_right_mtrl_light*/
  public static final int abc_textfield_activated_mtrl_alpha=0x7f07006b; /* drawable abc_textfield_activated_mtrl_alpha*/
  public static final int abc_textfield_default_mtrl_alpha=0x7f07006c; /* drawable abc_textfield_default_mtrl_alpha*/
  public static final int abc_textfield_search_activated_mtrl_alpha=0x7f07006d; /* drawable abc_textfield_search_activated_mtrl_alpha*/
  public static final int abc_textfield_search_default_mtrl_alpha=0x7f07006e; /* drawable abc_textfield_search_default_mtrl_alpha*/
  public static final int abc_textfield_search_material=0x7f07006f; /* drawable abc_textfield_search_material*/
  /**
   * This is the last id of the contiguous abc_ run. The next field, album_add, is 0x7f070083, so
   * 0x7f070071 to 0x7f070082 have no field in this class.
   */
  public static final int abc_vector_test=0x7f070070; /* drawable abc_vector_test*/
  /**
   * This first blank final takes 0x7f070083 in the static block. Because it is not a constant
   * expression, it cannot serve as a switch case label or an annotation element value, and callers
   * pick up a new value here without being recompiled.
   */
  public static final int album_add;
  public static final int album_arrow;
  public static final int album_delete;
  public static final int album_preview;
  public static final int album_seek_bar;
  /**
   * The show and hide password ids sit next to each other at 0x7f0700b6 and 0x7f0700b7. back_icon
   * at 0x7f0700b9 skips 0x7f0700b8.
   */
  public static final int avd_hide_password=0x7f0700b6; /* drawable avd_hide_password*/
  public static final int avd_show_password=0x7f0700b7; /* drawable avd_show_password*/
  public static final int back_icon=0x7f0700b9; /* drawable back_icon*/
  /**
   * The eleven bg_ fields are all blank finals, with values set between 0x7f070139 and 0x7f07018a
   * in the static block. Code that compares them uses run-time reads, not inlined numbers.
   */
  public static final int bg_album_bn_click;
  public static final int bg_album_bn_no_click;
  public static final int bg_album_dlg;
  public static final int bg_clip_select;
  public static final int bg_clip_select_bn;
  public static final int bg_save_bn;
  public static final int bg_tool_bn;
  public static final int bg_video_segment;
  public static final int bg_vloglist_bn;
  public static final int bg_vloglist_main_bn;
  public static final int bg_vloglist_main_bn_interphoto;
  /**
   * This is a separate id from _filter_blurmask. Code that loads one of the two cannot substitute
   * the other.
   */
  public static final int blurmask=0x7f070195; /* drawable blurmask*/
  /**
   * The checkbox and radio entries alternate between still states and transition animations in
   * name order. They fill 0x7f07019e to 0x7f0701a5 with no gap: checked, checked-to-unchecked,
   * unchecked, unchecked-to-checked, then the radio off and on set in the same pattern.
   */
  public static final int btn_checkbox_checked_mtrl=0x7f07019e; /* drawable btn_checkbox_checked_mtrl*/
  public static final int btn_checkbox_checked_to_unchecked_mtrl_animation=0x7f07019f; /* drawable btn_checkbox_checked_to_unchecked_mtrl_animation*/
  public static final int btn_checkbox_unchecked_mtrl=0x7f0701a0; /* drawable btn_checkbox_unchecked_mtrl*/
  public static final int btn_checkbox_unchecked_to_checked_mtrl_animation=0x7f0701a1; /* drawable btn_checkbox_unchecked_to_checked_mtrl_animation*/
  public static final int btn_radio_off_mtrl=0x7f0701a2; /* drawable btn_radio_off_mtrl*/
  public static final int btn_radio_off_to_on_mtrl_animation=0x7f0701a3; /* drawable btn_radio_off_to_on_mtrl_animation*/
  public static final int btn_radio_on_mtrl=0x7f0701a4; /* drawable btn_radio_on_mtrl*/
  public static final int btn_radio_on_to_off_mtrl_animation=0x7f0701a5; /* drawable btn_radio_on_to_off_mtrl_animation*/
  /**
   * The c_ ids run from 0x7f0701a8 to 0x7f0701b9 in one unbroken sequence. Each video control
   * contributes its icon, then a hover icon, then a selector, for example back at 0x7f0701af,
   * 0x7f0701b0 and 0x7f0701b1.
   */
  public static final int c_discovery_video_loading_icon=0x7f0701a8; /* drawable c_discovery_video_loading_icon*/
  public static final int c_ic_enter_full_screen=0x7f0701a9; /* drawable c_ic_enter_full_screen*/
  public static final int c_opus_video_icon=0x7f0701aa; /* drawable c_opus_video_icon*/
  public static final int c_preview_bar_bgk=0x7f0701ab; /* drawable c_preview_bar_bgk*/
  public static final int c_progress_bgk=0x7f0701ac; /* drawable c_progress_bgk*/
  public static final int c_seek_bar_bgk=0x7f0701ad; /* drawable c_seek_bar_bgk*/
  public static final int c_seekbar_icon=0x7f0701ae; /* drawable c_seekbar_icon*/
  public static final int c_video_back_icon=0x7f0701af; /* drawable c_video_back_icon*/
  public static final int c_video_back_icon_hover=0x7f0701b0; /* drawable c_video_back_icon_hover*/
  public static final int c_video_back_selector=0x7f0701b1; /* drawable c_video_back_selector*/
  public static final int c_video_pause_icon=0x7f0701b2; /* drawable c_video_pause_icon*/
  public static final int c_video_pause_icon_hover=0x7f0701b3; /* drawable c_video_pause_icon_hover*/
  public static final int c_video_pause_selector=0x7f0701b4; /* drawable c_video_pause_selector*/
  public static final int c_video_play_icon=0x7f0701b5; /* drawable c_video_play_icon*/
  public static final int c_video_play_icon_hover=0x7f0701b6; /* drawable c_video_play_icon_hover*/
  public static final int c_video_start_selector=0x7f0701b7; /* drawable c_video_start_selector*/
  public static final int c_voice_off_icon=0x7f0701b8; /* drawable c_voice_off_icon*/
  public static final int c_voice_on_icon=0x7f0701b9; /* drawable c_voice_on_icon*/
  /**
   * camera_back and camera_face_rect are seven ids apart, 0x7f0701bc and 0x7f0701c3. Neighbouring
   * names here do not imply neighbouring ids.
   */
  public static final int camera_back=0x7f0701bc; /* drawable camera_back*/
  public static final int camera_face_rect=0x7f0701c3; /* drawable camera_face_rect*/
  public static final int darkcon_v2=0x7f070268; /* drawable darkcon_v2*/
  /**
   * The six design_ ids are consecutive, 0x7f070271 to 0x7f070276. design_ic_visibility and
   * design_ic_visibility_off differ by one.
   */
  public static final int design_bottom_navigation_item_background=0x7f070271; /* drawable design_bottom_navigation_item_background*/
  public static final int design_fab_background=0x7f070272; /* drawable design_fab_background*/
  public static final int design_ic_visibility=0x7f070273; /* drawable design_ic_visibility*/
  public static final int design_ic_visibility_off=0x7f070274; /* drawable design_ic_visibility_off*/
  public static final int design_password_eye=0x7f070275; /* drawable design_password_eye*/
  public static final int design_snackbar_background=0x7f070276; /* drawable design_snackbar_background*/
  public static final int dialog_cancle_btn_selector=0x7f07027c; /* drawable dialog_cancle_btn_selector*/
  public static final int dialog_confirm_btn_selector=0x7f07027d; /* drawable dialog_confirm_btn_selector*/
  /**
   * In each mode pair the _down id sits one below the _up id. The same holds for the ic_free_mode
   * and ic_section_mode pairs further down, for example 0x7f070325 and 0x7f070326 here.
   */
  public static final int ic_7s_mode_down=0x7f070325; /* drawable ic_7s_mode_down*/
  public static final int ic_7s_mode_up=0x7f070326; /* drawable ic_7s_mode_up*/
  public static final int ic_album_guide_bg=0x7f07032c; /* drawable ic_album_guide_bg*/
  public static final int ic_album_guide_pointer=0x7f07032d; /* drawable ic_album_guide_pointer*/
  /**
   * Blank finals and constants are mixed inside one id range. ic_back_camera (0x7f070332, set in
   * the static block) sits right next to ic_brightness (0x7f070333, a constant), so the id alone
   * does not tell which kind a field is.
   */
  public static final int ic_back_camera;
  public static final int ic_brightness=0x7f070333; /* drawable ic_brightness*/
  public static final int ic_cam_album_back=0x7f070334; /* drawable ic_cam_album_back*/
  public static final int ic_cam_back;
  public static final int ic_camerasize_16_9;
  public static final int ic_camerasize_1_1;
  public static final int ic_camerasize_21_9;
  /**
   * In the camera size group this is the only field with a declared constant. A switch whose case
   * labels name the camera size ids can name ic_camerasize_235_1 but not, for example,
   * ic_camerasize_16_9.
   */
  public static final int ic_camerasize_235_1=0x7f070339; /* drawable ic_camerasize_235_1*/
  public static final int ic_camerasize_3_4;
  public static final int ic_camerasize_9_16;
  public static final int ic_camerasize_full;
  public static final int ic_cliphelper_clip1;
  public static final int ic_cliphelper_clip2;
  public static final int ic_cliphelper_clip3;
  public static final int ic_cliphelper_clip4;
  public static final int ic_cliphelper_dot;
  public static final int ic_clock;
  public static final int ic_content_share;
  public static final int ic_darkcorners;
  /**
   * The name is used as it stands. Code that looks this drawable up by name must use exactly
   * ic_delect_video.
   */
  public static final int ic_delect_video=0x7f070346; /* drawable ic_delect_video*/
  public static final int ic_filter_adjust;
  public static final int ic_filter_close;
  public static final int ic_filter_guide_bg=0x7f07034c; /* drawable ic_filter_guide_bg*/
  public static final int ic_filter_guide_pointer=0x7f07034d; /* drawable ic_filter_guide_pointer*/
  public static final int ic_filter_open;
  public static final int ic_filter_original;
  public static final int ic_filter_original_sel;
  public static final int ic_filter_star;
  /**
   * The four flash states take consecutive ids, 0x7f070352 to 0x7f070355, in auto, off, on, torch
   * order.
   */
  public static final int ic_flash_auto=0x7f070352; /* drawable ic_flash_auto*/
  public static final int ic_flash_off=0x7f070353; /* drawable ic_flash_off*/
  public static final int ic_flash_on=0x7f070354; /* drawable ic_flash_on*/
  public static final int ic_flash_torch=0x7f070355; /* drawable ic_flash_torch*/
  public static final int ic_focus;
  public static final int ic_free_mode_down=0x7f070357; /* drawable ic_free_mode_down*/
  public static final int ic_free_mode_up=0x7f070358; /* drawable ic_free_mode_up*/
  public static final int ic_interphoto_back;
  public static final int ic_launcher=0x7f070360; /* drawable ic_launcher*/
  public static final int ic_liquefaction;
  public static final int ic_loadfail;
  public static final int ic_loadfoot_nomore;
  public static final int ic_loading_rotate=0x7f070366; /* drawable ic_loading_rotate*/
  public static final int ic_loadingfoot;
  public static final int ic_material_center;
  public static final int ic_metering;
  public static final int ic_mgr_limitted_img=0x7f07036b; /* drawable ic_mgr_limitted_img*/
  public static final int ic_mgr_lock_img;
  /**
   * The three chip ids, 0x7f07036f to 0x7f070371, are constants placed between blank finals such
   * as ic_mgr_lock_img and ic_musicsuit_lib_background.
   */
  public static final int ic_mtrl_chip_checked_black=0x7f07036f; /* drawable ic_mtrl_chip_checked_black*/
  public static final int ic_mtrl_chip_checked_circle=0x7f070370; /* drawable ic_mtrl_chip_checked_circle*/
  public static final int ic_mtrl_chip_close_circle=0x7f070371; /* drawable ic_mtrl_chip_close_circle*/
  public static final int ic_musicsuit_album_flag_cover=0x7f070372; /* drawable ic_musicsuit_album_flag_cover*/
  public static final int ic_musicsuit_lib_background;
  public static final int ic_musicsuit_lib_film;
  public static final int ic_musicsuit_lib_needle;
  public static final int ic_musicsuit_more;
  public static final int ic_musicsuit_more_edge;
  public static final int ic_musicsuit_original_select;
  public static final int ic_musicsuit_original_select_interphoto;
  public static final int ic_musicsuit_original_unselect;
  public static final int ic_musicsuit_original_unselect_intetphoto;
  public static final int ic_musicsuit_random;
  public static final int ic_pause_video_segment;
  public static final int ic_perfect;
  public static final int ic_play_video_segment;
  /**
   * The preview ratio ids, 0x7f070393 to 0x7f070397, follow name order, not size order. So 16_9
   * comes first and 9_16 last, and 2_35_1 takes the middle id 0x7f070395.
   */
  public static final int ic_preview_edit_16_9;
  public static final int ic_preview_edit_1_1;
  public static final int ic_preview_edit_2_35_1;
  public static final int ic_preview_edit_3_4;
  public static final int ic_preview_edit_9_16;
  public static final int ic_preview_edit_audio_adjust;
  public static final int ic_preview_edit_back=0x7f070399; /* drawable ic_preview_edit_back*/
  public static final int ic_preview_edit_back_to_home;
  public static final int ic_preview_edit_congested;
  public static final int ic_preview_edit_crop;
  /**
   * The drop icons form four colour groups of three: plain, left and right. That is twelve
   * consecutive ids from 0x7f07039d (blue) to 0x7f0703a8 (white right), all assigned in the static
   * block.
   */
  public static final int ic_preview_edit_drop_blue;
  public static final int ic_preview_edit_drop_blue_left;
  public static final int ic_preview_edit_drop_blue_right;
  public static final int ic_preview_edit_drop_interphoto;
  public static final int ic_preview_edit_drop_interphoto_left;
  public static final int ic_preview_edit_drop_interphoto_right;
  public static final int ic_preview_edit_drop_red;
  public static final int ic_preview_edit_drop_red_left;
  public static final int ic_preview_edit_drop_red_right;
  public static final int ic_preview_edit_drop_white;
  public static final int ic_preview_edit_drop_white_left;
  public static final int ic_preview_edit_drop_white_right;
  public static final int ic_preview_edit_gono;
  /**
   * This constant at 0x7f0703aa sits inside the blank-final run of preview edit ids. The next
   * field, ic_preview_edit_music_adjust, is 0x7f0703ad, so 0x7f0703ab and 0x7f0703ac have no field
   * here.
   */
  public static final int ic_preview_edit_loading=0x7f0703aa; /* drawable ic_preview_edit_loading*/
  public static final int ic_preview_edit_music_adjust;
  /**
   * The music and original toggles are four constants on consecutive ids, 0x7f0703ae to
   * 0x7f0703b1, with close before open in each pair.
   */
  public static final int ic_preview_edit_music_close=0x7f0703ae; /* drawable ic_preview_edit_music_close*/
  public static final int ic_preview_edit_music_open=0x7f0703af; /* drawable ic_preview_edit_music_open*/
  public static final int ic_preview_edit_original_close=0x7f0703b0; /* drawable ic_preview_edit_original_close*/
  public static final int ic_preview_edit_original_open=0x7f0703b1; /* drawable ic_preview_edit_original_open*/
  public static final int ic_preview_edit_pause;
  public static final int ic_preview_edit_play;
  public static final int ic_preview_edit_rotate;
  public static final int ic_preview_edit_save;
  public static final int ic_preview_edit_save_interphoto;
  /**
   * The five share icons are blank finals set to consecutive ids, 0x7f0703b7 to 0x7f0703bb, in the
   * order the names are declared.
   */
  public static final int ic_preview_edit_share_douyin;
  public static final int ic_preview_edit_share_instagram;
  public static final int ic_preview_edit_share_sine;
  public static final int ic_preview_edit_share_weixin_circle;
  public static final int ic_preview_edit_share_weixin_firend;
  public static final int ic_preview_edit_show_all;
  public static final int ic_preview_edit_type_pic;
  public static final int ic_preview_edit_volume;
  public static final int ic_preview_edit_what_is_clip;
  public static final int ic_previewedit_fortool_add;
  public static final int ic_pulltorefresh_arrow=0x7f0703d0; /* drawable ic_pulltorefresh_arrow*/
  public static final int ic_random=0x7f0703d1; /* drawable ic_random*/
  public static final int ic_rate_nor;
  public static final int ic_rate_nor_original;
  public static final int ic_rate_sel;
  /**
   * The four rate ids, 0x7f0703d2 to 0x7f0703d5, are consecutive but of mixed kinds. Only
   * ic_rate_sel_original is a compile-time constant, and the other three are set in the static
   * block.
   */
  public static final int ic_rate_sel_original=0x7f0703d5; /* drawable ic_rate_sel_original*/
  public static final int ic_recommend_star;
  public static final int ic_record_pause=0x7f0703d7; /* drawable ic_record_pause*/
  public static final int ic_res_down;
  public static final int ic_return;
  public static final int ic_section_mode_down=0x7f0703da; /* drawable ic_section_mode_down*/
  public static final int ic_section_mode_up=0x7f0703db; /* drawable ic_section_mode_up*/
  public static final int ic_set_basic;
  public static final int ic_shopping_cart=0x7f0703dd; /* drawable ic_shopping_cart*/
  public static final int ic_start_screen_logo=0x7f0703de; /* drawable ic_start_screen_logo*/
  public static final int ic_switch_camera;
  /**
   * The countdown ids follow string order, not numeric order. _10 is 0x7f0703e9, between _1
   * (0x7f0703e8) and _2 (0x7f0703ea), so adding 10 to the _0 id would reach past _3 rather than
   * land on _10.
   */
  public static final int ic_timeing_takepic_0=0x7f0703e7; /* drawable ic_timeing_takepic_0*/
  public static final int ic_timeing_takepic_1=0x7f0703e8; /* drawable ic_timeing_takepic_1*/
  public static final int ic_timeing_takepic_10=0x7f0703e9; /* drawable ic_timeing_takepic_10*/
  public static final int ic_timeing_takepic_2=0x7f0703ea; /* drawable ic_timeing_takepic_2*/
  public static final int ic_timeing_takepic_3=0x7f0703eb; /* drawable ic_timeing_takepic_3*/
  public static final int ic_tip=0x7f0703ec; /* drawable ic_tip*/
  public static final int ic_to_album;
  public static final int ic_to_beauty;
  public static final int ic_to_cameraline;
  public static final int ic_to_delete=0x7f0703f1; /* drawable ic_to_delete*/
  public static final int ic_to_filter;
  public static final int ic_to_music=0x7f0703f3; /* drawable ic_to_music*/
  public static final int ic_to_patch_camera;
  public static final int ic_to_record=0x7f0703f5; /* drawable ic_to_record*/
  public static final int ic_to_save=0x7f0703f6; /* drawable ic_to_save*/
  /**
   * Off precedes on with ids one apart, 0x7f0703f8 and 0x7f0703f9. 0x7f0703f7 has no field in this
   * class.
   */
  public static final int ic_touch_takepic_off=0x7f0703f8; /* drawable ic_touch_takepic_off*/
  public static final int ic_touch_takepic_on=0x7f0703f9; /* drawable ic_touch_takepic_on*/
  public static final int ic_usermode_guide_bg=0x7f0703fa; /* drawable ic_usermode_guide_bg*/
  public static final int ic_usermode_guide_pointer=0x7f0703fb; /* drawable ic_usermode_guide_pointer*/
  /**
   * The four video setting and edit ids run 0x7f070408 to 0x7f07040b. ic_video_edit_big leads
   * because "edit" sorts before "setting".
   */
  public static final int ic_video_edit_big=0x7f070408; /* drawable ic_video_edit_big*/
  public static final int ic_video_setting_arrow=0x7f070409; /* drawable ic_video_setting_arrow*/
  public static final int ic_video_setting_focus=0x7f07040a; /* drawable ic_video_setting_focus*/
  public static final int ic_video_setting_normal=0x7f07040b; /* drawable ic_video_setting_normal*/
  /**
   * The three ic_vlog_ constants, 0x7f07040e to 0x7f070410, come just before the blank-final vlog
   * list ids, which continue at 0x7f070411.
   */
  public static final int ic_vlog_back=0x7f07040e; /* drawable ic_vlog_back*/
  public static final int ic_vlog_list_create=0x7f07040f; /* drawable ic_vlog_list_create*/
  public static final int ic_vlog_list_dialog_close=0x7f070410; /* drawable ic_vlog_list_dialog_close*/
  /**
   * The thirteen vlog list and loading fields are blank finals. The static block gives them
   * consecutive ids from 0x7f070411 to 0x7f07041d in declaration order.
   */
  public static final int ic_vlog_list_error;
  public static final int ic_vlog_list_footer_complete;
  public static final int ic_vlog_list_footer_complete_interphoto;
  public static final int ic_vlog_list_import_pic;
  public static final int ic_vlog_list_loading;
  public static final int ic_vlog_list_loadingfoot;
  public static final int ic_vlog_list_play;
  public static final int ic_vlog_list_progressbar;
  public static final int ic_vlog_list_segments;
  public static final int ic_vlog_list_take_videa;
  public static final int ic_vlog_list_time;
  public static final int ic_vlog_loading;
  public static final int ic_vlog_loading_interphoto;
  public static final int illusion=0x7f070469; /* drawable illusion*/
  public static final int img_template_shape_selected_line=0x7f070473; /* drawable img_template_shape_selected_line*/
  /**
   * The three layer_list_ fields are blank finals set to 0x7f0704e2, 0x7f0704e3 and 0x7f0704e4.
   */
  public static final int layer_list_red_dot;
  public static final int layer_list_themeintro_progress;
  public static final int layer_list_transparent_dot;
  /**
   * The twelve loading frames hold consecutive ids, 0x7f070538 for loading_01 through 0x7f070543
   * for loading_12. The zero-padded suffix keeps name order and number order the same, unlike the
   * countdown ids.
   */
  public static final int loading_01=0x7f070538; /* drawable loading_01*/
  public static final int loading_02=0x7f070539; /* drawable loading_02*/
  public static final int loading_03=0x7f07053a; /* drawable loading_03*/
  public static final int loading_04=0x7f07053b; /* drawable loading_04*/
  public static final int loading_05=0x7f07053c; /* drawable loading_05*/
  public static final int loading_06=0x7f07053d; /* drawable loading_06*/
  public static final int loading_07=0x7f07053e; /* drawable loading_07*/
  public static final int loading_08=0x7f07053f; /* drawable loading_08*/
  public static final int loading_09=0x7f070540; /* drawable loading_09*/
  public static final int loading_10=0x7f070541; /* drawable loading_10*/
  public static final int loading_11=0x7f070542; /* drawable loading_11*/
  public static final int loading_12=0x7f070543; /* drawable loading_12*/
  /**
   * Both fields are blank finals assigned 0x7f0705b6 and 0x7f0705cc. The constants around them
   * still compile into callers as literal ints.
   */
  public static final int master_share_friend;
  public static final int mgr_download_icon;
  public static final int mtrl_snackbar_background=0x7f0705d8; /* drawable mtrl_snackbar_background*/
  public static final int mtrl_tabs_default_indicator=0x7f0705d9; /* drawable mtrl_tabs_default_indicator*/
  /**
   * The music_ ids are not contiguous: 0x7f0705da, then 0x7f0705dd, then 0x7f0705e1 to 0x7f0705e4,
   * then 0x7f0705e6 and 0x7f0705e7.
   */
  public static final int music_cut_region=0x7f0705da; /* drawable music_cut_region*/
  public static final int music_ic_tab_cancel=0x7f0705dd; /* drawable music_ic_tab_cancel*/
  public static final int music_label_filter=0x7f0705e1; /* drawable music_label_filter*/
  public static final int music_loading=0x7f0705e2; /* drawable music_loading*/
  public static final int music_play_icon=0x7f0705e3; /* drawable music_play_icon*/
  public static final int music_play_pause=0x7f0705e4; /* drawable music_play_pause*/
  public static final int music_view_null=0x7f0705e6; /* drawable music_view_null*/
  public static final int music_vinyl_icon=0x7f0705e7; /* drawable music_vinyl_icon*/
  public static final int navigation_empty_icon=0x7f0705f1; /* drawable navigation_empty_icon*/
  /**
   * The notification background ids run from 0x7f0705f4 to 0x7f0705fb without a gap. They skip
   * 0x7f0705fc before the template icons at 0x7f0705fd and 0x7f0705fe.
   */
  public static final int notification_action_background=0x7f0705f4; /* drawable notification_action_background*/
  public static final int notification_bg=0x7f0705f5; /* drawable notification_bg*/
  public static final int notification_bg_low=0x7f0705f6; /* drawable notification_bg_low*/
  public static final int notification_bg_low_normal=0x7f0705f7; /* drawable notification_bg_low_normal*/
  public static final int notification_bg_low_pressed=0x7f0705f8; /* drawable notification_bg_low_pressed*/
  public static final int notification_bg_normal=0x7f0705f9; /* drawable notification_bg_normal*/
  public static final int notification_bg_normal_pressed=0x7f0705fa; /* drawable notification_bg_normal_pressed*/
  public static final int notification_icon_background=0x7f0705fb; /* drawable notification_icon_background*/
  public static final int notification_template_icon_bg=0x7f0705fd; /* drawable notification_template_icon_bg*/
  public static final int notification_template_icon_low_bg=0x7f0705fe; /* drawable notification_template_icon_low_bg*/
  public static final int notification_tile_bg=0x7f0705ff; /* drawable notification_tile_bg*/
  public static final int notify_panel_notification_icon_bg=0x7f070601; /* drawable notify_panel_notification_icon_bg*/
  public static final int permissions_dialog_button_back=0x7f07063f; /* drawable permissions_dialog_button_back*/
  public static final int progressbar=0x7f07064e; /* drawable progressbar*/
  public static final int progressloading=0x7f07065a; /* drawable progressloading*/
  /**
   * The v2 variant of each mouth state directly follows its base, because "close" sorts before
   * "closev2". This gives 0x7f070684 close, 0x7f070685 closev2, 0x7f070686 open and 0x7f070687
   * openv2.
   */
  public static final int realtime_mouth_close=0x7f070684; /* drawable realtime_mouth_close*/
  public static final int realtime_mouth_closev2=0x7f070685; /* drawable realtime_mouth_closev2*/
  public static final int realtime_mouth_open=0x7f070686; /* drawable realtime_mouth_open*/
  public static final int realtime_mouth_openv2=0x7f070687; /* drawable realtime_mouth_openv2*/
  /**
   * The default, press and selector ids for the retry button are consecutive, 0x7f070692 to
   * 0x7f070694.
   */
  public static final int retry_btn_default=0x7f070692; /* drawable retry_btn_default*/
  public static final int retry_btn_press=0x7f070693; /* drawable retry_btn_press*/
  public static final int retry_btn_selector=0x7f070694; /* drawable retry_btn_selector*/
  public static final int shape_gradient_blue;
  /**
   * skin_black and skin_white at 0x7f0706f7 and 0x7f0706f8 are separate ids from
   * _beauty_skin_black and _beauty_skin_white at 0x7f070007 and 0x7f070008.
   */
  public static final int skin_black=0x7f0706f7; /* drawable skin_black*/
  public static final int skin_white=0x7f0706f8; /* drawable skin_white*/
  public static final int teethwhite=0x7f07075e; /* drawable teethwhite*/
  public static final int tooltip_frame_dark=0x7f070784; /* drawable tooltip_frame_dark*/
  public static final int tooltip_frame_light=0x7f070785; /* drawable tooltip_frame_light*/
  /**
   * The video ids jump: video_clip_parts is 0x7f0707e9, and video_split_tool is 0x7f07085c. The
   * split point selected and unselected pair sits at 0x7f07085d and 0x7f07085e.
   */
  public static final int video_cancel_split=0x7f0707e8; /* drawable video_cancel_split*/
  public static final int video_clip_parts=0x7f0707e9; /* drawable video_clip_parts*/
  public static final int video_split_tool=0x7f07085c; /* drawable video_split_tool*/
  public static final int video_splitpoint_selected=0x7f07085d; /* drawable video_splitpoint_selected*/
  public static final int video_splitpoint_unselected=0x7f07085e; /* drawable video_splitpoint_unselected*/
  public static final int video_unable_split=0x7f0708a9; /* drawable video_unable_split*/
  public static final int vlog_ic_filter_original_color_mask=0x7f0708b5; /* drawable vlog_ic_filter_original_color_mask*/
  /**
   * The seven save and share ids are blank finals assigned 0x7f0708b6 to 0x7f0708bc. They follow
   * vlog_ic_filter_original_color_mask at 0x7f0708b5 with no gap.
   */
  public static final int vlog_ic_save_pic_qq;
  public static final int vlog_ic_save_pic_qqzone;
  public static final int vlog_ic_save_pic_sina;
  public static final int vlog_ic_save_pic_twitter;
  public static final int vlog_ic_save_pic_weixin;
  public static final int vlog_ic_save_pic_weixinfriend;
  public static final int vlog_ic_share_close;
  public static final int weibosdk_common_shadow_top=0x7f0708f3; /* drawable weibosdk_common_shadow_top*/
  public static final int weibosdk_empty_failed=0x7f0708f4; /* drawable weibosdk_empty_failed*/
  /**
   * xsignal holds the highest id in the class, 0x7f0708fa.
   */
  public static final int xsignal=0x7f0708fa; /* drawable xsignal*/

  // Assigned at class initialization, so these ids are not compile-time constants
  static {
    // Java requires each blank static final above to be assigned exactly once before this block
    // ends. A new blank field without a line here, or a second assignment to an existing one,
    // fails compilation. Until the block completes, these fields read as 0.
    album_add=0x7f070083;
    album_arrow=0x7f070085;
    album_delete=0x7f070086;
    album_preview=0x7f070096;
    album_seek_bar=0x7f070099;
    bg_album_bn_click=0x7f070139;
    bg_album_bn_no_click=0x7f07013a;
    bg_album_dlg=0x7f07013b;
    bg_clip_select=0x7f070145;
    bg_clip_select_bn=0x7f070146;
    bg_save_bn=0x7f070176;
    bg_tool_bn=0x7f07017d;
    bg_video_segment=0x7f070184;
    bg_vloglist_bn=0x7f070188;
    bg_vloglist_main_bn=0x7f070189;
    bg_vloglist_main_bn_interphoto=0x7f07018a;
    // These assignments follow the declaration order of the fields. Each value fits into the gaps
    // left by the constants declared above, for example ic_back_camera 0x7f070332 just below the
    // constant ic_brightness 0x7f070333.
    ic_back_camera=0x7f070332;
    ic_cam_back=0x7f070335;
    ic_camerasize_16_9=0x7f070336;
    ic_camerasize_1_1=0x7f070337;
    ic_camerasize_21_9=0x7f070338;
    ic_camerasize_3_4=0x7f07033a;
    ic_camerasize_9_16=0x7f07033b;
    ic_camerasize_full=0x7f07033c;
    ic_cliphelper_clip1=0x7f07033d;
    ic_cliphelper_clip2=0x7f07033e;
    ic_cliphelper_clip3=0x7f07033f;
    ic_cliphelper_clip4=0x7f070340;
    ic_cliphelper_dot=0x7f070341;
    ic_clock=0x7f070342;
    ic_content_share=0x7f070344;
    ic_darkcorners=0x7f070345;
    ic_filter_adjust=0x7f07034a;
    ic_filter_close=0x7f07034b;
    ic_filter_open=0x7f07034e;
    ic_filter_original=0x7f07034f;
    ic_filter_original_sel=0x7f070350;
    ic_filter_star=0x7f070351;
    ic_focus=0x7f070356;
    ic_interphoto_back=0x7f07035e;
    ic_liquefaction=0x7f070361;
    ic_loadfail=0x7f070362;
    ic_loadfoot_nomore=0x7f070363;
    ic_loadingfoot=0x7f070367;
    ic_material_center=0x7f070368;
    ic_metering=0x7f07036a;
    ic_mgr_lock_img=0x7f07036c;
    ic_musicsuit_lib_background=0x7f070373;
    ic_musicsuit_lib_film=0x7f070374;
    ic_musicsuit_lib_needle=0x7f070375;
    ic_musicsuit_more=0x7f070376;
    ic_musicsuit_more_edge=0x7f070377;
    ic_musicsuit_original_select=0x7f070378;
    ic_musicsuit_original_select_interphoto=0x7f070379;
    ic_musicsuit_original_unselect=0x7f07037a;
    ic_musicsuit_original_unselect_intetphoto=0x7f07037b;
    ic_musicsuit_random=0x7f07037c;
    // ic_pause_video_segment at 0x7f070380 and ic_play_video_segment at 0x7f070385 are not
    // adjacent. ic_perfect at 0x7f070384 falls between them.
    ic_pause_video_segment=0x7f070380;
    ic_perfect=0x7f070384;
    ic_play_video_segment=0x7f070385;
    ic_preview_edit_16_9=0x7f070393;
    ic_preview_edit_1_1=0x7f070394;
    ic_preview_edit_2_35_1=0x7f070395;
    ic_preview_edit_3_4=0x7f070396;
    ic_preview_edit_9_16=0x7f070397;
    ic_preview_edit_audio_adjust=0x7f070398;
    ic_preview_edit_back_to_home=0x7f07039a;
    ic_preview_edit_congested=0x7f07039b;
    ic_preview_edit_crop=0x7f07039c;
    ic_preview_edit_drop_blue=0x7f07039d;
    ic_preview_edit_drop_blue_left=0x7f07039e;
    ic_preview_edit_drop_blue_right=0x7f07039f;
    ic_preview_edit_drop_interphoto=0x7f0703a0;
    ic_preview_edit_drop_interphoto_left=0x7f0703a1;
    ic_preview_edit_drop_interphoto_right=0x7f0703a2;
    ic_preview_edit_drop_red=0x7f0703a3;
    ic_preview_edit_drop_red_left=0x7f0703a4;
    ic_preview_edit_drop_red_right=0x7f0703a5;
    ic_preview_edit_drop_white=0x7f0703a6;
    ic_preview_edit_drop_white_left=0x7f0703a7;
    ic_preview_edit_drop_white_right=0x7f0703a8;
    ic_preview_edit_gono=0x7f0703a9;
    ic_preview_edit_music_adjust=0x7f0703ad;
    ic_preview_edit_pause=0x7f0703b2;
    ic_preview_edit_play=0x7f0703b3;
    ic_preview_edit_rotate=0x7f0703b4;
    ic_preview_edit_save=0x7f0703b5;
    ic_preview_edit_save_interphoto=0x7f0703b6;
    ic_preview_edit_share_douyin=0x7f0703b7;
    ic_preview_edit_share_instagram=0x7f0703b8;
    ic_preview_edit_share_sine=0x7f0703b9;
    ic_preview_edit_share_weixin_circle=0x7f0703ba;
    ic_preview_edit_share_weixin_firend=0x7f0703bb;
    ic_preview_edit_show_all=0x7f0703bc;
    // ic_preview_edit_type_pic is 0x7f0703bf, two above ic_preview_edit_show_all at 0x7f0703bc.
    // 0x7f0703bd and 0x7f0703be have no field here.
    ic_preview_edit_type_pic=0x7f0703bf;
    ic_preview_edit_volume=0x7f0703c0;
    ic_preview_edit_what_is_clip=0x7f0703c1;
    ic_previewedit_fortool_add=0x7f0703ce;
    ic_rate_nor=0x7f0703d2;
    ic_rate_nor_original=0x7f0703d3;
    ic_rate_sel=0x7f0703d4;
    ic_recommend_star=0x7f0703d6;
    ic_res_down=0x7f0703d8;
    ic_return=0x7f0703d9;
    ic_set_basic=0x7f0703dc;
    ic_switch_camera=0x7f0703e1;
    ic_to_album=0x7f0703ee;
    ic_to_beauty=0x7f0703ef;
    ic_to_cameraline=0x7f0703f0;
    ic_to_filter=0x7f0703f2;
    ic_to_patch_camera=0x7f0703f4;
    ic_vlog_list_error=0x7f070411;
    ic_vlog_list_footer_complete=0x7f070412;
    ic_vlog_list_footer_complete_interphoto=0x7f070413;
    ic_vlog_list_import_pic=0x7f070414;
    ic_vlog_list_loading=0x7f070415;
    ic_vlog_list_loadingfoot=0x7f070416;
    ic_vlog_list_play=0x7f070417;
    ic_vlog_list_progressbar=0x7f070418;
    ic_vlog_list_segments=0x7f070419;
    ic_vlog_list_take_videa=0x7f07041a;
    ic_vlog_list_time=0x7f07041b;
    ic_vlog_loading=0x7f07041c;
    ic_vlog_loading_interphoto=0x7f07041d;
    // These three sit apart from the nearby ic_ ids. layer_list_red_dot starts at 0x7f0704e2, well
    // above ic_vlog_loading_interphoto at 0x7f07041d.
    layer_list_red_dot=0x7f0704e2;
    layer_list_themeintro_progress=0x7f0704e3;
    layer_list_transparent_dot=0x7f0704e4;
    master_share_friend=0x7f0705b6;
    mgr_download_icon=0x7f0705cc;
    shape_gradient_blue=0x7f0706ba;
    vlog_ic_save_pic_qq=0x7f0708b6;
    vlog_ic_save_pic_qqzone=0x7f0708b7;
    vlog_ic_save_pic_sina=0x7f0708b8;
    vlog_ic_save_pic_twitter=0x7f0708b9;
    vlog_ic_save_pic_weixin=0x7f0708ba;
    vlog_ic_save_pic_weixinfriend=0x7f0708bb;
    // This is the last assignment. Once it runs, class initialization is complete, and every
    // blank-final field holds its final value for the rest of the run.
    vlog_ic_share_close=0x7f0708bc;
  }
}
