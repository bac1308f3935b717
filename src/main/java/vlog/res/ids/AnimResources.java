/*
 * Each constant holds the id that the generated R class gives the anim resource of the same name,
 * so deleting or renaming that animation breaks compilation here.
 */
package vlog.res.ids;

import cn.garmevio.interphoto2.R;

/**
 * The anim resources of the vlog list, by their generated ids.
 */
public final class AnimResources {
    /**
     * These first three read the same R fields as the constants of the same names in
     * vlog.res.ids.AnimIds, so each pair holds one id.
     */
    public static final int anim_vlog_list_loading = R.anim.anim_vlog_list_loading;
    public static final int slide_in_top = R.anim.slide_in_top;
    public static final int slide_out_top = R.anim.slide_out_top;
    /**
     * The four translation_ animations are separate resources: one id for each side and each
     * direction, in or out.
     */
    public static final int translation_left_in = R.anim.translation_left_in;
    public static final int translation_left_out = R.anim.translation_left_out;
    public static final int translation_right_in = R.anim.translation_right_in;
    public static final int translation_right_out = R.anim.translation_right_out;
}
