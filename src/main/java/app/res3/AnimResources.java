/*
 * Maps animation resource names to ids by copying each value from the field of the same name in
 * the app's generated R.anim class. Code in this package can then reach animations through one
 * table. The class holds only static constants and has no methods, so it keeps no state beyond
 * what class initialization assigns.
 */
package app.res3;

import cn.garmevio.interphoto2.R;

/**
 * Holds animation resource ids, as the generated R gives them (aapt keeps type 0x7F01 for attr,
 * so the anim entries no longer keep their 0x7F01 values).
 */
public final class AnimResources {
    /**
     * Each entry reads its R.anim source by name, so renaming or deleting an animation resource
     * breaks compilation here rather than leaving an old number behind. A new animation needs a
     * new line written the same way.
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
     * Entries are listed in alphabetical order of name. The order has no effect on any value,
     * since each one is taken from R.anim by name, not by position.
     */
    public static final int anim_dlg_appear = R.anim.anim_dlg_appear;
    public static final int anim_dlg_disappear = R.anim.anim_dlg_disappear;
    public static final int anim_vlog_list_loading = R.anim.anim_vlog_list_loading;
    /**
     * The checkbox and radio entries come in one set per direction of the state change, with one
     * id per animated part. The radio to-on and to-off sets name the same three parts: dot_group,
     * ring_outer and ring_outer_path. The checkbox sets differ in one part: box_outer when
     * checking and check_path when unchecking.
     */
    public static final int btn_checkbox_to_checked_box_inner_merged_animation = R.anim.btn_checkbox_to_checked_box_inner_merged_animation;
    public static final int btn_checkbox_to_checked_box_outer_merged_animation = R.anim.btn_checkbox_to_checked_box_outer_merged_animation;
    public static final int btn_checkbox_to_checked_icon_null_animation = R.anim.btn_checkbox_to_checked_icon_null_animation;
    public static final int btn_checkbox_to_unchecked_box_inner_merged_animation = R.anim.btn_checkbox_to_unchecked_box_inner_merged_animation;
    public static final int btn_checkbox_to_unchecked_check_path_merged_animation = R.anim.btn_checkbox_to_unchecked_check_path_merged_animation;
    public static final int btn_checkbox_to_unchecked_icon_null_animation = R.anim.btn_checkbox_to_unchecked_icon_null_animation;
    public static final int btn_radio_to_off_mtrl_dot_group_animation = R.anim.btn_radio_to_off_mtrl_dot_group_animation;
    public static final int btn_radio_to_off_mtrl_ring_outer_animation = R.anim.btn_radio_to_off_mtrl_ring_outer_animation;
    public static final int btn_radio_to_off_mtrl_ring_outer_path_animation = R.anim.btn_radio_to_off_mtrl_ring_outer_path_animation;
    public static final int btn_radio_to_on_mtrl_dot_group_animation = R.anim.btn_radio_to_on_mtrl_dot_group_animation;
    public static final int btn_radio_to_on_mtrl_ring_outer_animation = R.anim.btn_radio_to_on_mtrl_ring_outer_animation;
    public static final int btn_radio_to_on_mtrl_ring_outer_path_animation = R.anim.btn_radio_to_on_mtrl_ring_outer_path_animation;
    public static final int design_bottom_sheet_slide_in = R.anim.design_bottom_sheet_slide_in;
    public static final int design_bottom_sheet_slide_out = R.anim.design_bottom_sheet_slide_out;
    public static final int design_snackbar_in = R.anim.design_snackbar_in;
    public static final int design_snackbar_out = R.anim.design_snackbar_out;
    public static final int floating_action_button_hide = R.anim.floating_action_button_hide;
    public static final int floating_action_button_show = R.anim.floating_action_button_show;
    public static final int music_cover_rotate_anim = R.anim.music_cover_rotate_anim;
    public static final int music_loading_rotate_anim = R.anim.music_loading_rotate_anim;
    public static final int slide_in_bottom = R.anim.slide_in_bottom;
    public static final int slide_in_top = R.anim.slide_in_top;
    public static final int slide_out_bottom = R.anim.slide_out_bottom;
    public static final int slide_out_top = R.anim.slide_out_top;
    public static final int translation_left_in = R.anim.translation_left_in;
    public static final int translation_left_out = R.anim.translation_left_out;
    public static final int translation_right_in = R.anim.translation_right_in;
    public static final int translation_right_out = R.anim.translation_right_out;
}
