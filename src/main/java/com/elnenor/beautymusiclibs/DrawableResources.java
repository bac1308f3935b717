/*
 * Maps names to int constants exposed as public static final fields, with no methods and no
 * instance state. Most fields are compile-time constants that javac inlines into any class reading
 * them, so new values reach those classes only after they are recompiled. Nine fields,
 * camera_back, img_template_shape_selected_line and seven music_ entries, are declared blank and
 * filled in by the static initializer at the end. They are therefore read through the field at run
 * time, and the first such read initializes the class.
 */
package com.elnenor.beautymusiclibs;

public final class DrawableResources {
    /**
     * Declarations here follow no name or value order. Finding an entry, or checking that a new
     * number is not already used, means searching the whole class rather than scanning one sorted
     * run.
     */
    public static final int abc_ic_star_half_black_48dp = 2131165249;
    public static final int c_seekbar_icon = 2131165614;

    public static final int avd_show_password = 2131165367;
    public static final int c_preview_bar_bgk = 2131165611;
    public static final int c_seek_bar_bgk = 2131165613;
    /**
     * Blank final with no initializer, so it is not a constant expression and cannot serve as a
     * switch case label or annotation value. Its value, 2131166323, comes from the static block,
     * and it reads as 0 until that block has run.
     */
    public static final int img_template_shape_selected_line;
    public static final int c_voice_off_icon = 2131165624;
    public static final int abc_ic_star_half_black_36dp = 2131165248;
    public static final int design_bottom_navigation_item_background = 2131165809;
    public static final int design_fab_background = 2131165810;
    public static final int avd_hide_password = 2131165366;
    public static final int notification_bg_low_pressed = 2131166712;
    public static final int notification_template_icon_low_bg = 2131166718;
    public static final int mtrl_snackbar_background = 2131166680;
    /**
     * Another blank final, set to 2131166685 in the static block. Its number sits just above
     * mtrl_snackbar_background at 2131166680 and mtrl_tabs_default_indicator at 2131166681, yet
     * only those two neighbors can be used where Java demands a constant expression.
     */
    public static final int music_ic_tab_cancel;
    public static final int design_ic_visibility = 2131165811;
    public static final int design_ic_visibility_off = 2131165812;
    public static final int notification_bg_normal_pressed = 2131166714;
    public static final int mtrl_tabs_default_indicator = 2131166681;
    public static final int c_progress_bgk = 2131165612;
    public static final int notification_action_background = 2131166708;
    public static final int c_video_play_icon = 2131165621;
    public static final int c_video_play_icon_hover = 2131165622;
    public static final int ic_mtrl_chip_close_circle = 2131166065;
    public static final int ic_mtrl_chip_checked_circle = 2131166064;
    public static final int abc_ic_star_black_36dp = 2131165245;
    public static final int notify_panel_notification_icon_bg = 2131166721;
    public static final int abc_ic_commit_search_api_mtrl_alpha = 2131165235;
    public static final int abc_ic_star_half_black_16dp = 2131165247;
    public static final int design_password_eye = 2131165813;
    public static final int abc_spinner_mtrl_am_alpha = 2131165278;
    public static final int abc_spinner_textfield_background_material = 2131165279;
    public static final int c_video_back_selector = 2131165617;
    public static final int abc_ic_star_black_48dp = 2131165246;
    /**
     * music_cut_region and camera_back are both blank finals. Java requires every blank static
     * final to be assigned exactly once in a static initializer, so deleting or duplicating an
     * assignment in the block at the end fails to compile.
     */
    public static final int music_cut_region;
    public static final int camera_back;
    public static final int abc_ic_star_black_16dp = 2131165244;
    /**
     * music_loading and music_label_filter follow the same blank-final pattern and receive
     * 2131166690 and 2131166689 during class initialization.
     */
    public static final int music_loading;
    public static final int music_label_filter;
    public static final int notification_tile_bg = 2131166719;
    public static final int c_video_pause_icon = 2131165618;
    public static final int navigation_empty_icon = 2131166705;
    public static final int c_opus_video_icon = 2131165610;
    /**
     * Assigned 2131166692 in the static block. Reading it from another class loads and initializes
     * this class if that has not already happened.
     */
    public static final int music_play_pause;
    public static final int tooltip_frame_light = 2131167109;
    public static final int notification_bg_normal = 2131166713;
    public static final int design_snackbar_background = 2131165814;
    public static final int tooltip_frame_dark = 2131167108;
    public static final int ic_mtrl_chip_checked_black = 2131166063;
    public static final int c_ic_enter_full_screen = 2131165609;
    public static final int notification_icon_background = 2131166715;
    /**
     * By contrast, this is an ordinary compile-time constant, even though its value 2131166694
     * lies between the blank-final entries music_play_pause (2131166692) and music_vinyl_icon
     * (2131166695). It is inlined into callers, while those neighbors are not.
     */
    public static final int music_view_null = 2131166694;
    public static final int c_discovery_video_loading_icon = 2131165608;
    public static final int notification_bg_low = 2131166710;
    public static final int c_video_back_icon = 2131165615;
    /**
     * music_vinyl_icon and, further down, music_play_icon are the last two blank finals, and the
     * static block sets them to 2131166695 and 2131166691.
     */
    public static final int music_vinyl_icon;
    public static final int notification_bg = 2131166709;
    public static final int c_video_pause_selector = 2131165620;
    public static final int c_video_back_icon_hover = 2131165616;
    public static final int notification_template_icon_bg = 2131166717;
    public static final int c_video_pause_icon_hover = 2131165619;
    public static final int c_video_start_selector = 2131165623;
    public static final int notification_bg_low_normal = 2131166711;
    public static final int c_voice_on_icon = 2131165625;
    /**
     * Fields with numeric name suffixes are separate constants. abc_btn_switch_to_on_mtrl_00012
     * holds 2131165225, one above abc_btn_switch_to_on_mtrl_00001 at 2131165224, and no code
     * derives one from the other.
     */
    public static final int abc_btn_switch_to_on_mtrl_00012 = 2131165225;
    public static final int music_play_icon;
    public static final int abc_btn_switch_to_on_mtrl_00001 = 2131165224;
    public static final int abc_btn_radio_to_on_mtrl_015 = 2131165223;
    public static final int abc_btn_radio_to_on_mtrl_000 = 2131165222;
    public static final int abc_text_select_handle_middle_mtrl_dark = 2131165287;
    public static final int abc_text_select_handle_middle_mtrl_light = 2131165288;
    public static final int abc_text_select_handle_left_mtrl_dark = 2131165285;
    public static final int abc_scrubber_primary_mtrl_alpha = 2131165273;
    public static final int abc_item_background_holo_dark = 2131165251;
    public static final int abc_item_background_holo_light = 2131165252;
    public static final int abc_list_selector_background_transition_holo_dark = 2131165259;
    public static final int abc_list_selector_background_transition_holo_light = 2131165260;
    public static final int abc_btn_check_to_on_mtrl_015 = 2131165217;
    public static final int abc_scrubber_track_mtrl_alpha = 2131165274;
    public static final int abc_ic_ab_back_material = 2131165232;
    public static final int abc_text_select_handle_left_mtrl_light = 2131165286;
    public static final int abc_ic_menu_cut_mtrl_alpha = 2131165238;
    public static final int abc_tab_indicator_material = 2131165282;
    public static final int abc_list_focused_holo = 2131165255;
    public static final int abc_switch_thumb_material = 2131165280;
    public static final int abc_switch_track_mtrl_alpha = 2131165281;
    public static final int abc_ic_menu_copy_mtrl_am_alpha = 2131165237;
    public static final int abc_menu_hardkey_panel_mtrl_mult = 2131165265;
    public static final int abc_btn_check_to_on_mtrl_000 = 2131165216;
    public static final int abc_ratingbar_small_material = 2131165269;
    public static final int abc_scrubber_control_to_pressed_mtrl_000 = 2131165271;
    public static final int abc_ic_search_api_material = 2131165243;
    public static final int abc_ic_menu_paste_mtrl_am_alpha = 2131165240;
    public static final int abc_cab_background_top_mtrl_alpha = 2131165228;
    public static final int abc_btn_radio_material = 2131165220;
    public static final int abc_ratingbar_material = 2131165268;
    public static final int abc_seekbar_thumb_material = 2131165275;
    public static final int abc_ic_menu_selectall_mtrl_alpha = 2131165241;
    public static final int abc_btn_borderless_material = 2131165213;
    public static final int abc_text_select_handle_right_mtrl_dark = 2131165289;
    public static final int abc_text_select_handle_right_mtrl_light = 2131165290;
    public static final int abc_btn_check_material = 2131165214;
    public static final int abc_list_pressed_holo_dark = 2131165257;
    public static final int abc_list_pressed_holo_light = 2131165258;
    public static final int abc_cab_background_top_material = 2131165227;
    public static final int abc_btn_colored_material = 2131165218;
    public static final int abc_btn_default_mtrl_shape = 2131165219;
    public static final int abc_ic_menu_share_mtrl_alpha = 2131165242;
    public static final int abc_scrubber_control_off_mtrl_alpha = 2131165270;
    public static final int abc_cab_background_internal_bg = 2131165226;
    public static final int abc_tab_indicator_mtrl_alpha = 2131165283;
    public static final int abc_textfield_activated_mtrl_alpha = 2131165291;
    public static final int abc_textfield_default_mtrl_alpha = 2131165292;
    public static final int abc_textfield_search_default_mtrl_alpha = 2131165294;
    public static final int abc_popup_background_mtrl_mult = 2131165266;
    public static final int abc_list_longpressed_holo = 2131165256;
    public static final int abc_textfield_search_activated_mtrl_alpha = 2131165293;
    public static final int abc_list_divider_material = 2131165253;
    public static final int abc_textfield_search_material = 2131165295;
    public static final int abc_list_divider_mtrl_alpha = 2131165254;
    public static final int abc_list_selector_disabled_holo_dark = 2131165261;
    public static final int abc_list_selector_disabled_holo_light = 2131165262;
    public static final int abc_list_selector_holo_dark = 2131165263;
    public static final int abc_list_selector_holo_light = 2131165264;
    public static final int abc_ab_share_pack_mtrl_alpha = 2131165211;
    public static final int abc_scrubber_control_to_pressed_mtrl_005 = 2131165272;
    public static final int abc_ic_go_search_api_material = 2131165236;

    /**
     * A last group of plain compile-time constants, again unsorted, with values from 2131165212 up
     * to 2131165296.
     */
    public static final int abc_dialog_material_background = 2131165230;
    public static final int abc_edit_text_material = 2131165231;
    public static final int abc_ic_clear_material = 2131165234;
    public static final int abc_control_background_material = 2131165229;
    public static final int abc_text_cursor_material = 2131165284;
    public static final int abc_vector_test = 2131165296;
    public static final int abc_ic_menu_overflow_material = 2131165239;
    public static final int abc_ic_arrow_drop_right_black_24dp = 2131165233;
    public static final int abc_action_bar_item_background_material = 2131165212;
    public static final int abc_ic_voice_search_api_material = 2131165250;
    public static final int abc_ratingbar_indicator_material = 2131165267;
    public static final int abc_seekbar_tick_mark_material = 2131165276;
    public static final int abc_seekbar_track_material = 2131165277;

    static {
        // Runs once during class initialization and is the only place the nine blank finals get
        // their values, assigned here in name order with rising numbers from 2131165628 to
        // 2131166695. Static initializers execute in textual order, so any static field
        // initializer added above this block that reads one of these fields would see 0.
        camera_back = 2131165628;
        img_template_shape_selected_line = 2131166323;
        music_cut_region = 2131166682;
        music_ic_tab_cancel = 2131166685;
        music_label_filter = 2131166689;
        music_loading = 2131166690;
        music_play_icon = 2131166691;
        music_play_pause = 2131166692;
        music_vinyl_icon = 2131166695;
    }
}
