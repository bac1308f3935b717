/*
 * Maps each name to a fixed int identifier. Every value begins with 0x7f07, and the values rise
 * strictly from top to bottom, so no two names share a value. Values also follow the names' sort
 * order: underscore-prefixed names come first, since '_' sorts before lowercase letters, and the
 * rest follow alphabetically. Nothing is computed at run time, because each field is a
 * compile-time constant that callers read directly.
 */
package app.resource.ids;

/**
 * The class is final and holds only static constants, so it keeps no state. Java copies each
 * constant's value into every class that reads it, so a changed value reaches those classes only
 * after they are recompiled too.
 */
public final class DrawableIds {
    /**
     * The 21 underscore-prefixed entries, grouped as _beauty_, _filter_, _makeup_ and _shape_,
     * fill the unbroken run 0x7f070006 to 0x7f07001a, one step per entry. No constant here uses
     * 0x7f070000 to 0x7f070005.
     */
    public static final int _beauty_face_mask                 = 0x7f070006;
    public static final int _beauty_skin_black                = 0x7f070007;
    public static final int _beauty_skin_white                = 0x7f070008;
    public static final int _beauty_yuxi_meibai               = 0x7f070009;
    public static final int _filter_blurmask                  = 0x7f07000a;
    public static final int _filter_cartoon_table_lut         = 0x7f07000b;
    public static final int _filter_chanpin                   = 0x7f07000c;
    public static final int _filter_crazy01_mask1             = 0x7f07000d;
    public static final int _filter_crazy02_mask1             = 0x7f07000e;
    public static final int _filter_crazy05_mask1             = 0x7f07000f;
    public static final int _filter_crazy05_mask2             = 0x7f070010;
    public static final int _filter_crazy07_mask1             = 0x7f070011;
    public static final int _filter_crazy07_mask2             = 0x7f070012;
    public static final int _filter_crazy10_mask1             = 0x7f070013;
    public static final int _filter_darkcon_v2                = 0x7f070014;
    public static final int _makeup_eyebrow_table_color       = 0x7f070015;
    public static final int _shape_eyebagsandeyebrightmask    = 0x7f070016;
    public static final int _shape_eyebagsmask                = 0x7f070017;
    public static final int _shape_eyelightmask               = 0x7f070018;
    public static final int _shape_facemask                   = 0x7f070019;
    public static final int _shape_teethwhite                 = 0x7f07001a;

    /**
     * The abc_ entries continue that run without a gap: 86 names for the 86 values 0x7f07001b to
     * 0x7f070070. A name slotted into this block cannot keep the ascending order without
     * renumbering the names after it. From 0x7f070006 through 0x7f070070, every value belongs to
     * exactly one constant.
     */
    public static final int abc_ab_share_pack_mtrl_alpha = 0x7f07001b;
    public static final int abc_action_bar_item_background_material = 0x7f07001c;
    public static final int abc_btn_borderless_material = 0x7f07001d;
    public static final int abc_btn_check_material = 0x7f07001e;
    public static final int abc_btn_check_material_anim = 0x7f07001f;
    public static final int abc_btn_check_to_on_mtrl_000 = 0x7f070020;
    public static final int abc_btn_check_to_on_mtrl_015 = 0x7f070021;
    public static final int abc_btn_colored_material = 0x7f070022;
    public static final int abc_btn_default_mtrl_shape = 0x7f070023;
    public static final int abc_btn_radio_material = 0x7f070024;
    public static final int abc_btn_radio_material_anim = 0x7f070025;
    public static final int abc_btn_radio_to_on_mtrl_000 = 0x7f070026;
    public static final int abc_btn_radio_to_on_mtrl_015 = 0x7f070027;
    public static final int abc_btn_switch_to_on_mtrl_00001 = 0x7f070028;
    public static final int abc_btn_switch_to_on_mtrl_00012 = 0x7f070029;
    public static final int abc_cab_background_internal_bg = 0x7f07002a;
    public static final int abc_cab_background_top_material = 0x7f07002b;
    public static final int abc_cab_background_top_mtrl_alpha = 0x7f07002c;
    public static final int abc_control_background_material = 0x7f07002d;
    public static final int abc_dialog_material_background = 0x7f07002e;
    public static final int abc_edit_text_material = 0x7f07002f;
    public static final int abc_ic_ab_back_material = 0x7f070030;
    public static final int abc_ic_arrow_drop_right_black_24dp = 0x7f070031;
    public static final int abc_ic_clear_material = 0x7f070032;
    public static final int abc_ic_commit_search_api_mtrl_alpha = 0x7f070033;
    public static final int abc_ic_go_search_api_material = 0x7f070034;
    public static final int abc_ic_menu_copy_mtrl_am_alpha = 0x7f070035;
    public static final int abc_ic_menu_cut_mtrl_alpha = 0x7f070036;
    public static final int abc_ic_menu_overflow_material = 0x7f070037;
    public static final int abc_ic_menu_paste_mtrl_am_alpha = 0x7f070038;
    public static final int abc_ic_menu_selectall_mtrl_alpha = 0x7f070039;
    public static final int abc_ic_menu_share_mtrl_alpha = 0x7f07003a;
    public static final int abc_ic_search_api_material = 0x7f07003b;
    public static final int abc_ic_star_black_16dp = 0x7f07003c;
    public static final int abc_ic_star_black_36dp = 0x7f07003d;
    public static final int abc_ic_star_black_48dp = 0x7f07003e;
    public static final int abc_ic_star_half_black_16dp = 0x7f07003f;
    public static final int abc_ic_star_half_black_36dp = 0x7f070040;
    public static final int abc_ic_star_half_black_48dp = 0x7f070041;
    public static final int abc_ic_voice_search_api_material = 0x7f070042;
    public static final int abc_item_background_holo_dark = 0x7f070043;
    public static final int abc_item_background_holo_light = 0x7f070044;
    public static final int abc_list_divider_material = 0x7f070045;
    public static final int abc_list_divider_mtrl_alpha = 0x7f070046;
    public static final int abc_list_focused_holo = 0x7f070047;
    public static final int abc_list_longpressed_holo = 0x7f070048;
    public static final int abc_list_pressed_holo_dark = 0x7f070049;
    public static final int abc_list_pressed_holo_light = 0x7f07004a;
    public static final int abc_list_selector_background_transition_holo_dark = 0x7f07004b;
    public static final int abc_list_selector_background_transition_holo_light = 0x7f07004c;
    public static final int abc_list_selector_disabled_holo_dark = 0x7f07004d;
    public static final int abc_list_selector_disabled_holo_light = 0x7f07004e;
    public static final int abc_list_selector_holo_dark = 0x7f07004f;
    public static final int abc_list_selector_holo_light = 0x7f070050;
    public static final int abc_menu_hardkey_panel_mtrl_mult = 0x7f070051;
    public static final int abc_popup_background_mtrl_mult = 0x7f070052;
    public static final int abc_ratingbar_indicator_material = 0x7f070053;
    public static final int abc_ratingbar_material = 0x7f070054;
    public static final int abc_ratingbar_small_material = 0x7f070055;
    public static final int abc_scrubber_control_off_mtrl_alpha = 0x7f070056;
    public static final int abc_scrubber_control_to_pressed_mtrl_000 = 0x7f070057;
    public static final int abc_scrubber_control_to_pressed_mtrl_005 = 0x7f070058;
    public static final int abc_scrubber_primary_mtrl_alpha = 0x7f070059;
    public static final int abc_scrubber_track_mtrl_alpha = 0x7f07005a;
    public static final int abc_seekbar_thumb_material = 0x7f07005b;
    public static final int abc_seekbar_tick_mark_material = 0x7f07005c;
    public static final int abc_seekbar_track_material = 0x7f07005d;
    public static final int abc_spinner_mtrl_am_alpha = 0x7f07005e;
    public static final int abc_spinner_textfield_background_material = 0x7f07005f;
    public static final int abc_switch_thumb_material = 0x7f070060;
    public static final int abc_switch_track_mtrl_alpha = 0x7f070061;
    public static final int abc_tab_indicator_material = 0x7f070062;
    public static final int abc_tab_indicator_mtrl_alpha = 0x7f070063;
    public static final int abc_text_cursor_material = 0x7f070064;
    public static final int abc_text_select_handle_left_mtrl_dark = 0x7f070065;
    public static final int abc_text_select_handle_left_mtrl_light = 0x7f070066;
    public static final int abc_text_select_handle_middle_mtrl_dark = 0x7f070067;
    public static final int abc_text_select_handle_middle_mtrl_light = 0x7f070068;
    public static final int abc_text_select_handle_right_mtrl_dark = 0x7f070069;
    public static final int abc_text_select_handle_right_mtrl_light = 0x7f07006a;
    public static final int abc_textfield_activated_mtrl_alpha = 0x7f07006b;
    public static final int abc_textfield_default_mtrl_alpha = 0x7f07006c;
    public static final int abc_textfield_search_activated_mtrl_alpha = 0x7f07006d;
    public static final int abc_textfield_search_default_mtrl_alpha = 0x7f07006e;
    public static final int abc_textfield_search_material = 0x7f07006f;
    public static final int abc_vector_test = 0x7f070070;
    /**
     * From here on the values still ascend but leave gaps. For example, 0x7f070070 to 0x7f070085
     * skips 20 values, and 0x7f070085 to 0x7f0700b9 skips 51, so the distance between two values
     * says nothing about how many names lie between them.
     */
    public static final int album_arrow = 0x7f070085;
    public static final int back_icon = 0x7f0700b9;
    /**
     * The eight btn_ entries form the unbroken run 0x7f07019e to 0x7f0701a5, checkbox before
     * radio, with each state name followed by its animation name as alphabetical order places it.
     */
    public static final int btn_checkbox_checked_mtrl = 0x7f07019e;
    public static final int btn_checkbox_checked_to_unchecked_mtrl_animation = 0x7f07019f;
    public static final int btn_checkbox_unchecked_mtrl = 0x7f0701a0;
    public static final int btn_checkbox_unchecked_to_checked_mtrl_animation = 0x7f0701a1;
    public static final int btn_radio_off_mtrl = 0x7f0701a2;
    public static final int btn_radio_off_to_on_mtrl_animation = 0x7f0701a3;
    public static final int btn_radio_on_mtrl = 0x7f0701a4;
    public static final int btn_radio_on_to_off_mtrl_animation = 0x7f0701a5;
    /**
     * camera_face_rect, ic_start_screen_logo and illusion each stand alone, separated from their
     * neighbours by wide spans of unused values.
     */
    public static final int camera_face_rect = 0x7f0701c3;
    public static final int ic_start_screen_logo = 0x7f0703de;
    public static final int illusion = 0x7f070469;
    /**
     * The notification_ entries run from 0x7f0705f4 to 0x7f0705fb, then skip 0x7f0705fc before
     * notification_template_icon_bg. notify_panel_notification_icon_bg comes last, after one more
     * skipped value, 0x7f070600, because 'notification' sorts before 'notify'.
     */
    public static final int notification_action_background = 0x7f0705f4;
    public static final int notification_bg = 0x7f0705f5;
    public static final int notification_bg_low = 0x7f0705f6;
    public static final int notification_bg_low_normal = 0x7f0705f7;
    public static final int notification_bg_low_pressed = 0x7f0705f8;
    public static final int notification_bg_normal = 0x7f0705f9;
    public static final int notification_bg_normal_pressed = 0x7f0705fa;
    public static final int notification_icon_background = 0x7f0705fb;
    public static final int notification_template_icon_bg = 0x7f0705fd;
    public static final int notification_template_icon_low_bg = 0x7f0705fe;
    public static final int notification_tile_bg = 0x7f0705ff;
    public static final int notify_panel_notification_icon_bg = 0x7f070601;
    /**
     * The four realtime_mouth_ values are consecutive, 0x7f070684 to 0x7f070687, and each v2 name
     * sits directly after its base name.
     */
    public static final int realtime_mouth_close = 0x7f070684;
    public static final int realtime_mouth_closev2 = 0x7f070685;
    public static final int realtime_mouth_open = 0x7f070686;
    public static final int realtime_mouth_openv2 = 0x7f070687;
    /**
     * The two tooltip frames take adjacent values, dark then light.
     */
    public static final int tooltip_frame_dark = 0x7f070784;
    public static final int tooltip_frame_light = 0x7f070785;
    /**
     * The video_ names do not form one run. They take 0x7f0707e8 and 0x7f0707e9, then 0x7f07085c
     * to 0x7f07085e, then 0x7f0708a9; each jump leaves values unused while the names stay
     * alphabetical.
     */
    public static final int video_cancel_split = 0x7f0707e8;
    public static final int video_clip_parts = 0x7f0707e9;
    public static final int video_split_tool = 0x7f07085c;
    public static final int video_splitpoint_selected = 0x7f07085d;
    public static final int video_splitpoint_unselected = 0x7f07085e;
    public static final int video_unable_split = 0x7f0708a9;
    /**
     * xsignal has the largest value, 0x7f0708fa, and is also last alphabetically, so a name
     * sorting after it would need a larger value to keep the order.
     */
    public static final int xsignal = 0x7f0708fa;
}
