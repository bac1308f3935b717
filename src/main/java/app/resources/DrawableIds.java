/*
 * Holds named int identifiers, one per field, with the names sorted alphabetically and the values
 * rising strictly with that order, so no two fields share a value. Every field is a public static
 * final int set to a literal, which makes it a compile-time constant that the Java compiler copies
 * into each class that reads it. Editing a value here therefore changes nothing in callers that
 * were already compiled until they are rebuilt. The values form several separate runs rather than
 * one range, so no code should derive one identifier from another by adding an offset. The class
 * keeps no state and needs no order of calls.
 */
package app.resources;

/**
 * Being final, the class cannot be subclassed. It declares no constructor, so Java supplies a
 * public no-argument one, but an instance would carry no state. Every member is read statically as
 * DrawableIds.name.
 */
public final class DrawableIds {
    /**
     * The 21 fields from here through _shape_teethwhite form one run of consecutive values,
     * 2131165190 up to 2131165210, each exactly one above the one before. Reusing any of these
     * values for a new field would make two case labels equal in a switch over these constants,
     * which Java rejects at compile time.
     */
    public static final int _beauty_face_mask = 2131165190;
    public static final int _beauty_skin_black = 2131165191;
    public static final int _beauty_skin_white = 2131165192;
    public static final int _beauty_yuxi_meibai = 2131165193;
    public static final int _filter_blurmask = 2131165194;
    public static final int _filter_cartoon_table_lut = 2131165195;
    public static final int _filter_chanpin = 2131165196;
    public static final int _filter_crazy01_mask1 = 2131165197;
    public static final int _filter_crazy02_mask1 = 2131165198;
    public static final int _filter_crazy05_mask1 = 2131165199;
    public static final int _filter_crazy05_mask2 = 2131165200;
    public static final int _filter_crazy07_mask1 = 2131165201;
    public static final int _filter_crazy07_mask2 = 2131165202;
    public static final int _filter_crazy10_mask1 = 2131165203;
    public static final int _filter_darkcon_v2 = 2131165204;
    /**
     * _makeup_eyebrow_table_color falls between the _filter_ and _shape_ fields at 2131165205. Its
     * place comes from sorting by full name, not from any grouping by prefix.
     */
    public static final int _makeup_eyebrow_table_color = 2131165205;
    public static final int _shape_eyebagsandeyebrightmask = 2131165206;
    public static final int _shape_eyebagsmask = 2131165207;
    public static final int _shape_eyelightmask = 2131165208;
    public static final int _shape_facemask = 2131165209;
    public static final int _shape_teethwhite = 2131165210;
    /**
     * The abc_ names continue the same run without a break, since 2131165211 follows 2131165210.
     * The 86 fields end at abc_vector_test with 2131165296, because 2131165296 minus 2131165211
     * plus 1 is 86.
     */
    public static final int abc_ab_share_pack_mtrl_alpha = 2131165211;
    public static final int abc_action_bar_item_background_material = 2131165212;
    public static final int abc_btn_borderless_material = 2131165213;
    public static final int abc_btn_check_material = 2131165214;
    public static final int abc_btn_check_material_anim = 2131165215;
    public static final int abc_btn_check_to_on_mtrl_000 = 2131165216;
    public static final int abc_btn_check_to_on_mtrl_015 = 2131165217;
    public static final int abc_btn_colored_material = 2131165218;
    public static final int abc_btn_default_mtrl_shape = 2131165219;
    public static final int abc_btn_radio_material = 2131165220;
    public static final int abc_btn_radio_material_anim = 2131165221;
    public static final int abc_btn_radio_to_on_mtrl_000 = 2131165222;
    public static final int abc_btn_radio_to_on_mtrl_015 = 2131165223;
    public static final int abc_btn_switch_to_on_mtrl_00001 = 2131165224;
    public static final int abc_btn_switch_to_on_mtrl_00012 = 2131165225;
    public static final int abc_cab_background_internal_bg = 2131165226;
    public static final int abc_cab_background_top_material = 2131165227;
    public static final int abc_cab_background_top_mtrl_alpha = 2131165228;
    public static final int abc_control_background_material = 2131165229;
    public static final int abc_dialog_material_background = 2131165230;
    public static final int abc_edit_text_material = 2131165231;
    public static final int abc_ic_ab_back_material = 2131165232;
    public static final int abc_ic_arrow_drop_right_black_24dp = 2131165233;
    public static final int abc_ic_clear_material = 2131165234;
    public static final int abc_ic_commit_search_api_mtrl_alpha = 2131165235;
    public static final int abc_ic_go_search_api_material = 2131165236;
    public static final int abc_ic_menu_copy_mtrl_am_alpha = 2131165237;
    public static final int abc_ic_menu_cut_mtrl_alpha = 2131165238;
    public static final int abc_ic_menu_overflow_material = 2131165239;
    public static final int abc_ic_menu_paste_mtrl_am_alpha = 2131165240;
    public static final int abc_ic_menu_selectall_mtrl_alpha = 2131165241;
    public static final int abc_ic_menu_share_mtrl_alpha = 2131165242;
    public static final int abc_ic_search_api_material = 2131165243;
    public static final int abc_ic_star_black_16dp = 2131165244;
    public static final int abc_ic_star_black_36dp = 2131165245;
    public static final int abc_ic_star_black_48dp = 2131165246;
    public static final int abc_ic_star_half_black_16dp = 2131165247;
    public static final int abc_ic_star_half_black_36dp = 2131165248;
    public static final int abc_ic_star_half_black_48dp = 2131165249;
    public static final int abc_ic_voice_search_api_material = 2131165250;
    public static final int abc_item_background_holo_dark = 2131165251;
    public static final int abc_item_background_holo_light = 2131165252;
    public static final int abc_list_divider_material = 2131165253;
    public static final int abc_list_divider_mtrl_alpha = 2131165254;
    public static final int abc_list_focused_holo = 2131165255;
    public static final int abc_list_longpressed_holo = 2131165256;
    public static final int abc_list_pressed_holo_dark = 2131165257;
    public static final int abc_list_pressed_holo_light = 2131165258;
    public static final int abc_list_selector_background_transition_holo_dark = 2131165259;
    public static final int abc_list_selector_background_transition_holo_light = 2131165260;
    public static final int abc_list_selector_disabled_holo_dark = 2131165261;
    public static final int abc_list_selector_disabled_holo_light = 2131165262;
    public static final int abc_list_selector_holo_dark = 2131165263;
    public static final int abc_list_selector_holo_light = 2131165264;
    public static final int abc_menu_hardkey_panel_mtrl_mult = 2131165265;
    public static final int abc_popup_background_mtrl_mult = 2131165266;
    public static final int abc_ratingbar_indicator_material = 2131165267;
    public static final int abc_ratingbar_material = 2131165268;
    public static final int abc_ratingbar_small_material = 2131165269;
    public static final int abc_scrubber_control_off_mtrl_alpha = 2131165270;
    public static final int abc_scrubber_control_to_pressed_mtrl_000 = 2131165271;
    public static final int abc_scrubber_control_to_pressed_mtrl_005 = 2131165272;
    public static final int abc_scrubber_primary_mtrl_alpha = 2131165273;
    public static final int abc_scrubber_track_mtrl_alpha = 2131165274;
    public static final int abc_seekbar_thumb_material = 2131165275;
    public static final int abc_seekbar_tick_mark_material = 2131165276;
    public static final int abc_seekbar_track_material = 2131165277;
    public static final int abc_spinner_mtrl_am_alpha = 2131165278;
    public static final int abc_spinner_textfield_background_material = 2131165279;
    public static final int abc_switch_thumb_material = 2131165280;
    public static final int abc_switch_track_mtrl_alpha = 2131165281;
    public static final int abc_tab_indicator_material = 2131165282;
    public static final int abc_tab_indicator_mtrl_alpha = 2131165283;
    public static final int abc_text_cursor_material = 2131165284;
    public static final int abc_text_select_handle_left_mtrl_dark = 2131165285;
    public static final int abc_text_select_handle_left_mtrl_light = 2131165286;
    public static final int abc_text_select_handle_middle_mtrl_dark = 2131165287;
    public static final int abc_text_select_handle_middle_mtrl_light = 2131165288;
    public static final int abc_text_select_handle_right_mtrl_dark = 2131165289;
    public static final int abc_text_select_handle_right_mtrl_light = 2131165290;
    public static final int abc_textfield_activated_mtrl_alpha = 2131165291;
    public static final int abc_textfield_default_mtrl_alpha = 2131165292;
    public static final int abc_textfield_search_activated_mtrl_alpha = 2131165293;
    public static final int abc_textfield_search_default_mtrl_alpha = 2131165294;
    public static final int abc_textfield_search_material = 2131165295;
    public static final int abc_vector_test = 2131165296;
    /**
     * The sequence jumps here from 2131165296 to 2131165598, a difference of 302. The eight btn_
     * values, 2131165598 to 2131165605, are consecutive among themselves but not with the fields
     * above them.
     */
    public static final int btn_checkbox_checked_mtrl = 2131165598;
    public static final int btn_checkbox_checked_to_unchecked_mtrl_animation = 2131165599;
    public static final int btn_checkbox_unchecked_mtrl = 2131165600;
    public static final int btn_checkbox_unchecked_to_checked_mtrl_animation = 2131165601;
    public static final int btn_radio_off_mtrl = 2131165602;
    public static final int btn_radio_off_to_on_mtrl_animation = 2131165603;
    public static final int btn_radio_on_mtrl = 2131165604;
    public static final int btn_radio_on_to_off_mtrl_animation = 2131165605;
    /**
     * The single fields from here on are spaced apart: 2131165635, then 2131166174, then
     * 2131166313. Being next to each other in the source says nothing about being next to each
     * other in value.
     */
    public static final int camera_face_rect = 2131165635;
    public static final int ic_start_screen_logo = 2131166174;
    public static final int illusion = 2131166313;
    /**
     * These eight values are consecutive, 2131166708 through 2131166715. The next field skips
     * 2131166716, and notify_panel_notification_icon_bg skips 2131166720, so the
     * notification-named fields are not one unbroken range.
     */
    public static final int notification_action_background = 2131166708;
    public static final int notification_bg = 2131166709;
    public static final int notification_bg_low = 2131166710;
    public static final int notification_bg_low_normal = 2131166711;
    public static final int notification_bg_low_pressed = 2131166712;
    public static final int notification_bg_normal = 2131166713;
    public static final int notification_bg_normal_pressed = 2131166714;
    public static final int notification_icon_background = 2131166715;
    public static final int notification_template_icon_bg = 2131166717;
    public static final int notification_template_icon_low_bg = 2131166718;
    public static final int notification_tile_bg = 2131166719;
    public static final int notify_panel_notification_icon_bg = 2131166721;
    /**
     * These four values are consecutive, 2131166852 to 2131166855, with each v2 name right after
     * its base name. The matching close and open fields differ by exactly 2, for example
     * 2131166852 and 2131166854. Because all of them are plain ints, the compiler cannot stop one
     * being passed where another is expected.
     */
    public static final int realtime_mouth_close = 2131166852;
    public static final int realtime_mouth_closev2 = 2131166853;
    public static final int realtime_mouth_open = 2131166854;
    public static final int realtime_mouth_openv2 = 2131166855;
    /**
     * The two tooltip values, 2131167108 and 2131167109, differ by one. As in the abc_ fields, the
     * dark name sorts before the light one and so gets the lower value.
     */
    public static final int tooltip_frame_dark = 2131167108;
    public static final int tooltip_frame_light = 2131167109;
    /**
     * The video_ fields fall into three separate ranges: 2131167208 to 2131167209, 2131167324 to
     * 2131167326, and 2131167401 on its own. A loop that starts at the first value and adds 1
     * would not visit them as one block.
     */
    public static final int video_cancel_split = 2131167208;
    public static final int video_clip_parts = 2131167209;
    public static final int video_split_tool = 2131167324;
    public static final int video_splitpoint_selected = 2131167325;
    public static final int video_splitpoint_unselected = 2131167326;
    public static final int video_unable_split = 2131167401;
    /**
     * xsignal is last in declaration order and holds the largest value in the class, 2131167482. A
     * range check from 2131165190 to 2131167482 covers every field here, but it also accepts many
     * numbers that no field here holds.
     */
    public static final int xsignal = 2131167482;
}
