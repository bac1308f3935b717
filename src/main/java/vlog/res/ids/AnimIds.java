package vlog.res.ids;

import cn.garmevio.interphoto2.R;

/**
 * The anim resources its callers name, by their generated ids.
 */
public final class AnimIds {
    public static final int anim_vlog_list_loading = R.anim.anim_vlog_list_loading;
    public static final int slide_in_top = R.anim.slide_in_top;
    public static final int slide_out_top = R.anim.slide_out_top;
}
