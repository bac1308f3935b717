/*
 * Lists color resource ids as fixed int literals, one public static final field per color name,
 * for code that refers to colors through this table instead of through R. Each value is a literal,
 * so every field is a compile-time constant that javac copies into each class that reads it; an
 * edited value only reaches classes that are compiled again. The ids rise strictly from the first
 * field to the last, in the same order as the names sort by character code. The run has gaps, so
 * no id can be worked out from a neighbour's.
 */
package app.res3;

public final class ColorResources {
    /**
     * The abc_ run has no gaps: it rises by one per field from 2131034114 to 2131034137, so its 24
     * entries fill every id between those two numbers.
     */
    public static final int abc_background_cache_hint_selector_material_dark = 2131034114;
    public static final int abc_background_cache_hint_selector_material_light = 2131034115;
    public static final int abc_btn_colored_borderless_text_material = 2131034116;
    public static final int abc_btn_colored_text_material = 2131034117;
    public static final int abc_color_highlight_material = 2131034118;
    public static final int abc_hint_foreground_material_dark = 2131034119;
    public static final int abc_hint_foreground_material_light = 2131034120;
    public static final int abc_input_method_navigation_guard = 2131034121;
    public static final int abc_primary_text_disable_only_material_dark = 2131034122;
    public static final int abc_primary_text_disable_only_material_light = 2131034123;
    public static final int abc_primary_text_material_dark = 2131034124;
    public static final int abc_primary_text_material_light = 2131034125;
    public static final int abc_search_url_text = 2131034126;
    public static final int abc_search_url_text_normal = 2131034127;
    public static final int abc_search_url_text_pressed = 2131034128;
    public static final int abc_search_url_text_selected = 2131034129;
    public static final int abc_secondary_text_material_dark = 2131034130;
    public static final int abc_secondary_text_material_light = 2131034131;
    public static final int abc_tint_btn_checkable = 2131034132;
    public static final int abc_tint_default = 2131034133;
    public static final int abc_tint_edittext = 2131034134;
    public static final int abc_tint_seek_thumb = 2131034135;
    public static final int abc_tint_spinner = 2131034136;
    public static final int abc_tint_switch_track = 2131034137;
    public static final int accent_material_dark = 2131034138;
    public static final int accent_material_light = 2131034139;
    /**
     * The first gap falls here. accent_material_light ends the previous run at 2131034139 and this
     * field starts at 2131034153, 14 higher.
     */
    public static final int background_floating_material_dark = 2131034153;
    public static final int background_floating_material_light = 2131034154;
    public static final int background_material_dark = 2131034155;
    public static final int background_material_light = 2131034156;
    public static final int bg_filter = 2131034160;
    public static final int bg_popup = 2131034161;
    /**
     * Gaps also occur inside one name family. black_25 is 2131034165 and black_40 is 2131034167,
     * leaving 2131034166 with no field here.
     */
    public static final int black_20 = 2131034164;
    public static final int black_25 = 2131034165;
    public static final int black_40 = 2131034167;
    public static final int black_50 = 2131034168;
    public static final int black_85 = 2131034169;
    public static final int blue = 2131034171;
    public static final int bright_foreground_disabled_material_dark = 2131034172;
    public static final int bright_foreground_disabled_material_light = 2131034173;
    public static final int bright_foreground_inverse_material_dark = 2131034174;
    public static final int bright_foreground_inverse_material_light = 2131034175;
    public static final int bright_foreground_material_dark = 2131034176;
    public static final int bright_foreground_material_light = 2131034177;
    public static final int button_material_dark = 2131034178;
    public static final int button_material_light = 2131034179;
    public static final int cardview_dark_background = 2131034182;
    public static final int cardview_light_background = 2131034183;
    public static final int cardview_shadow_end_color = 2131034184;
    public static final int cardview_shadow_start_color = 2131034185;
    /**
     * Names sort by character code, not in case-blind order. colorAccent, colorPrimary and
     * colorPrimaryDark (2131034189 to 2131034191) come before color_primary (2131034192) because
     * an upper-case letter sorts below the underscore. colorPrimary and color_primary are separate
     * fields with separate ids, so the spelling decides which color a caller gets.
     */
    public static final int colorAccent = 2131034189;
    public static final int colorPrimary = 2131034190;
    public static final int colorPrimaryDark = 2131034191;
    public static final int color_primary = 2131034192;
    public static final int color_primary_dark = 2131034193;
    /**
     * color_primary_dark ends at 2131034193 and the design_ block starts at 2131034200, seven ids
     * later.
     */
    public static final int design_bottom_navigation_shadow_color = 2131034200;
    public static final int design_default_color_primary = 2131034201;
    public static final int design_default_color_primary_dark = 2131034202;
    public static final int design_error = 2131034203;
    public static final int design_fab_shadow_end_color = 2131034204;
    public static final int design_fab_shadow_mid_color = 2131034205;
    public static final int design_fab_shadow_start_color = 2131034206;
    public static final int design_fab_stroke_end_inner_color = 2131034207;
    public static final int design_fab_stroke_end_outer_color = 2131034208;
    public static final int design_fab_stroke_top_inner_color = 2131034209;
    public static final int design_fab_stroke_top_outer_color = 2131034210;
    public static final int design_snackbar_background_color = 2131034211;
    public static final int design_tint_password_toggle = 2131034212;
    public static final int dialog_cancel_btn_normal = 2131034215;
    public static final int dialog_cancel_btn_pressed = 2131034216;
    public static final int dialog_confirm_btn_normal = 2131034217;
    public static final int dialog_confirm_btn_pressed = 2131034218;
    public static final int dialog_delete_btn_normal = 2131034219;
    public static final int dialog_delete_btn_pressed = 2131034220;
    public static final int dialog_window_bg = 2131034221;
    /**
     * Each field whose name ends in _material_dark sits directly before its _material_light twin,
     * whose id is one higher. For example, dim_foreground_disabled_material_dark is 2131034222 and
     * its light twin is 2131034223. Names with other endings, such as color_primary_dark, do not
     * follow this pattern.
     */
    public static final int dim_foreground_disabled_material_dark = 2131034222;
    public static final int dim_foreground_disabled_material_light = 2131034223;
    public static final int dim_foreground_material_dark = 2131034224;
    public static final int dim_foreground_material_light = 2131034225;
    public static final int error_color_material_dark = 2131034227;
    public static final int error_color_material_light = 2131034228;
    public static final int foreground_material_dark = 2131034231;
    public static final int foreground_material_light = 2131034232;
    public static final int highlighted_text_material_dark = 2131034233;
    public static final int highlighted_text_material_light = 2131034234;
    public static final int material_blue_grey_800 = 2131034243;
    public static final int material_blue_grey_900 = 2131034244;
    public static final int material_blue_grey_950 = 2131034245;
    public static final int material_deep_teal_200 = 2131034246;
    public static final int material_deep_teal_500 = 2131034247;
    /**
     * Numeric suffixes sort as text, not as numbers. material_grey_50 (2131034250) falls between
     * material_grey_300 (2131034249) and material_grey_600 (2131034251), so a suffix says nothing
     * about where its id sits.
     */
    public static final int material_grey_100 = 2131034248;
    public static final int material_grey_300 = 2131034249;
    public static final int material_grey_50 = 2131034250;
    public static final int material_grey_600 = 2131034251;
    public static final int material_grey_800 = 2131034252;
    public static final int material_grey_850 = 2131034253;
    public static final int material_grey_900 = 2131034254;
    /**
     * From here through notification_material_background_media_default_color the ids form one
     * unbroken run, 2131034255 to 2131034284, covering 30 fields.
     */
    public static final int mtrl_bottom_nav_colored_item_tint = 2131034255;
    public static final int mtrl_bottom_nav_item_tint = 2131034256;
    public static final int mtrl_btn_bg_color_disabled = 2131034257;
    public static final int mtrl_btn_bg_color_selector = 2131034258;
    public static final int mtrl_btn_ripple_color = 2131034259;
    public static final int mtrl_btn_stroke_color_selector = 2131034260;
    public static final int mtrl_btn_text_btn_ripple_color = 2131034261;
    public static final int mtrl_btn_text_color_disabled = 2131034262;
    public static final int mtrl_btn_text_color_selector = 2131034263;
    public static final int mtrl_btn_transparent_bg_color = 2131034264;
    public static final int mtrl_chip_background_color = 2131034265;
    public static final int mtrl_chip_close_icon_tint = 2131034266;
    public static final int mtrl_chip_ripple_color = 2131034267;
    public static final int mtrl_chip_text_color = 2131034268;
    public static final int mtrl_fab_ripple_color = 2131034269;
    public static final int mtrl_scrim_color = 2131034270;
    public static final int mtrl_tabs_colored_ripple_color = 2131034271;
    public static final int mtrl_tabs_icon_color_selector = 2131034272;
    public static final int mtrl_tabs_icon_color_selector_colored = 2131034273;
    public static final int mtrl_tabs_legacy_text_color_selector = 2131034274;
    public static final int mtrl_tabs_ripple_color = 2131034275;
    public static final int mtrl_text_btn_text_color_selector = 2131034276;
    public static final int mtrl_textinput_default_box_stroke_color = 2131034277;
    public static final int mtrl_textinput_disabled_color = 2131034278;
    public static final int mtrl_textinput_filled_box_default_background_color = 2131034279;
    public static final int mtrl_textinput_hovered_box_stroke_color = 2131034280;
    public static final int my_dlg_black_translucent_color = 2131034281;
    public static final int notification_action_color_filter = 2131034282;
    public static final int notification_icon_bg_color = 2131034283;
    public static final int notification_material_background_media_default_color = 2131034284;
    /**
     * After 2131034284 the ids resume at 2131034289, so four numbers between the notification and
     * primary_ entries have no field here.
     */
    public static final int primary_dark_material_dark = 2131034289;
    public static final int primary_dark_material_light = 2131034290;
    public static final int primary_material_dark = 2131034291;
    public static final int primary_material_light = 2131034292;
    public static final int primary_text_default_material_dark = 2131034293;
    public static final int primary_text_default_material_light = 2131034294;
    public static final int primary_text_disabled_material_dark = 2131034295;
    public static final int primary_text_disabled_material_light = 2131034296;
    public static final int ripple_material_dark = 2131034300;
    public static final int ripple_material_light = 2131034301;
    public static final int secondary_text_default_material_dark = 2131034304;
    public static final int secondary_text_default_material_light = 2131034305;
    public static final int secondary_text_disabled_material_dark = 2131034306;
    public static final int secondary_text_disabled_material_light = 2131034307;
    public static final int selector_music_type_tab_textview_color = 2131034308;
    public static final int selector_title_text_color = 2131034309;
    public static final int switch_thumb_disabled_material_dark = 2131034313;
    public static final int switch_thumb_disabled_material_light = 2131034314;
    public static final int switch_thumb_material_dark = 2131034315;
    public static final int switch_thumb_material_light = 2131034316;
    public static final int switch_thumb_normal_material_dark = 2131034317;
    public static final int switch_thumb_normal_material_light = 2131034318;
    /**
     * tooltip_background_dark and tooltip_background_light also sit dark-then-light, at 2131034324
     * and 2131034325. They do not end in _material_dark, yet follow the same pairing because d
     * sorts before l.
     */
    public static final int tooltip_background_dark = 2131034324;
    public static final int tooltip_background_light = 2131034325;
    public static final int white = 2131034329;
    public static final int white_15 = 2131034330;
    public static final int white_20 = 2131034331;
    public static final int white_30 = 2131034332;
    public static final int white_32 = 2131034333;
    public static final int white_40 = 2131034334;
    /**
     * white_5 comes after white_40 for the same text-sort reason, since the character 4 sorts
     * before 5. The eight white fields run without a break from 2131034329 to 2131034336.
     */
    public static final int white_5 = 2131034335;
    public static final int white_60 = 2131034336;
}
