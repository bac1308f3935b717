/*
 * Re-exports the app's animation resource ids as static final ints, each read from the generated
 * R.anim field of the same name when the class initializes, so callers can reach these ids through
 * AnimRes instead of R.
 */
package app.res4;

import cn.garmevio.interphoto2.R;

/**
 * Animation resource ids, as the generated R gives them (aapt keeps type 0x7F01 for attr).
 */
public final class AnimRes {
    /**
     * The abc_ entries run from here through the tooltip pair; each copies its R.anim value
     * unchanged, so both classes agree within one build.
     */
    public static final int abc_fade_in = R.anim.abc_fade_in;
    public static final int abc_fade_out = R.anim.abc_fade_out;
    public static final int abc_grow_fade_in_from_bottom = R.anim.abc_grow_fade_in_from_bottom;
    public static final int abc_popup_enter = R.anim.abc_popup_enter;
    public static final int abc_popup_exit = R.anim.abc_popup_exit;
    public static final int abc_shrink_fade_out_from_bottom = R.anim.abc_shrink_fade_out_from_bottom;
    public static final int abc_slide_in_bottom = R.anim.abc_slide_in_bottom;
    public static final int abc_slide_in_top = R.anim.abc_slide_in_top;
    public static final int abc_slide_out_bottom = R.anim.abc_slide_out_bottom;
    public static final int abc_slide_out_top = R.anim.abc_slide_out_top;
    public static final int abc_tooltip_enter = R.anim.abc_tooltip_enter;
    public static final int abc_tooltip_exit = R.anim.abc_tooltip_exit;
    /**
     * Dialog appear and disappear are separate ids, so a caller that animates both showing and
     * hiding must reference each one.
     */
    public static final int anim_dlg_appear = R.anim.anim_dlg_appear;
    public static final int anim_dlg_disappear = R.anim.anim_dlg_disappear;
    public static final int anim_preview_dlg_loading = R.anim.anim_preview_dlg_loading;
    /**
     * Checkbox entries form two sets, to_checked and to_unchecked, and they do not name the same
     * parts: only to_checked has box_outer and only to_unchecked has check_path.
     */
    public static final int btn_checkbox_to_checked_box_inner_merged_animation = R.anim.btn_checkbox_to_checked_box_inner_merged_animation;
    public static final int btn_checkbox_to_checked_box_outer_merged_animation = R.anim.btn_checkbox_to_checked_box_outer_merged_animation;
    public static final int btn_checkbox_to_checked_icon_null_animation = R.anim.btn_checkbox_to_checked_icon_null_animation;
    public static final int btn_checkbox_to_unchecked_box_inner_merged_animation = R.anim.btn_checkbox_to_unchecked_box_inner_merged_animation;
    public static final int btn_checkbox_to_unchecked_check_path_merged_animation = R.anim.btn_checkbox_to_unchecked_check_path_merged_animation;
    public static final int btn_checkbox_to_unchecked_icon_null_animation = R.anim.btn_checkbox_to_unchecked_icon_null_animation;
    /**
     * Radio entries mirror each other: to_off and to_on each have dot_group, ring_outer and
     * ring_outer_path.
     */
    public static final int btn_radio_to_off_mtrl_dot_group_animation = R.anim.btn_radio_to_off_mtrl_dot_group_animation;
    public static final int btn_radio_to_off_mtrl_ring_outer_animation = R.anim.btn_radio_to_off_mtrl_ring_outer_animation;
    public static final int btn_radio_to_off_mtrl_ring_outer_path_animation = R.anim.btn_radio_to_off_mtrl_ring_outer_path_animation;
    public static final int btn_radio_to_on_mtrl_dot_group_animation = R.anim.btn_radio_to_on_mtrl_dot_group_animation;
    public static final int btn_radio_to_on_mtrl_ring_outer_animation = R.anim.btn_radio_to_on_mtrl_ring_outer_animation;
    public static final int btn_radio_to_on_mtrl_ring_outer_path_animation = R.anim.btn_radio_to_on_mtrl_ring_outer_path_animation;
    /**
     * The design_ entries pair slide_in with slide_out for the bottom sheet and in with out for
     * the snackbar.
     */
    public static final int design_bottom_sheet_slide_in = R.anim.design_bottom_sheet_slide_in;
    public static final int design_bottom_sheet_slide_out = R.anim.design_bottom_sheet_slide_out;
    public static final int design_snackbar_in = R.anim.design_snackbar_in;
    public static final int design_snackbar_out = R.anim.design_snackbar_out;
    /**
     * The translation_ entries cover left and right, each with in and out, giving four ids.
     */
    public static final int translation_left_in = R.anim.translation_left_in;
    public static final int translation_left_out = R.anim.translation_left_out;
    public static final int translation_right_in = R.anim.translation_right_in;
    public static final int translation_right_out = R.anim.translation_right_out;
}
