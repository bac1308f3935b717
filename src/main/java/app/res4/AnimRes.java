package app.res4;

/**
 * These are fixed int constants. Code that compares against them relies on each value staying
 * unchanged and distinct, so keep the gaps between values and never renumber them.
 */
public final class AnimRes {
    public static final int abc_fade_in = 2130771968;
    public static final int abc_fade_out = 2130771969;
    public static final int abc_grow_fade_in_from_bottom = 2130771970;
    public static final int abc_popup_enter = 2130771971;
    public static final int abc_popup_exit = 2130771972;
    public static final int abc_shrink_fade_out_from_bottom = 2130771973;
    public static final int abc_slide_in_bottom = 2130771974;
    public static final int abc_slide_in_top = 2130771975;
    public static final int abc_slide_out_bottom = 2130771976;
    public static final int abc_slide_out_top = 2130771977;
    public static final int abc_tooltip_enter = 2130771978;
    public static final int abc_tooltip_exit = 2130771979;
    public static final int anim_dlg_appear = 2130771984;
    public static final int anim_dlg_disappear = 2130771985;
    public static final int anim_preview_dlg_loading = 2130771990;
    public static final int btn_checkbox_to_checked_box_inner_merged_animation = 2130772006;
    public static final int btn_checkbox_to_checked_box_outer_merged_animation = 2130772007;
    public static final int btn_checkbox_to_checked_icon_null_animation = 2130772008;
    public static final int btn_checkbox_to_unchecked_box_inner_merged_animation = 2130772009;
    public static final int btn_checkbox_to_unchecked_check_path_merged_animation = 2130772010;
    public static final int btn_checkbox_to_unchecked_icon_null_animation = 2130772011;
    public static final int btn_radio_to_off_mtrl_dot_group_animation = 2130772012;
    public static final int btn_radio_to_off_mtrl_ring_outer_animation = 2130772013;
    public static final int btn_radio_to_off_mtrl_ring_outer_path_animation = 2130772014;
    public static final int btn_radio_to_on_mtrl_dot_group_animation = 2130772015;
    public static final int btn_radio_to_on_mtrl_ring_outer_animation = 2130772016;
    public static final int btn_radio_to_on_mtrl_ring_outer_path_animation = 2130772017;
    public static final int design_bottom_sheet_slide_in = 2130772022;
    public static final int design_bottom_sheet_slide_out = 2130772023;
    public static final int design_snackbar_in = 2130772024;
    public static final int design_snackbar_out = 2130772025;
    public static final int translation_left_in = 2130772043;
    public static final int translation_left_out = 2130772044;
    public static final int translation_right_in = 2130772045;
    public static final int translation_right_out = 2130772046;
}
