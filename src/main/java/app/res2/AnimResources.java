/*
 * Maps anim names to their ids: each constant holds the value of the R.anim field of the same
 * name, and entries run in alphabetical order.
 */
package app.res2;

import cn.garmevio.interphoto2.R;

/**
 * The anim resources its callers name, by their generated ids.
 */
public final class AnimResources {
    /**
     * The alpha and slide entries come as in/out pairs, each half being a separate resource with
     * its own id.
     */
    public static final int anim_alpha_in = R.anim.anim_alpha_in;
    public static final int anim_alpha_out = R.anim.anim_alpha_out;
    public static final int anim_hold = R.anim.anim_hold;
    public static final int anim_loading_more = R.anim.anim_loading_more;
    public static final int animated_slide_bottom_in = R.anim.animated_slide_bottom_in;
    /**
     * animated_slide_bottom_out, animated_slide_top_in and animated_slide_top_out read the same
     * R.anim fields as app.res.ids.AnimRes, so both classes give the same ids.
     */
    public static final int animated_slide_bottom_out = R.anim.animated_slide_bottom_out;
    public static final int animated_slide_left_in = R.anim.animated_slide_left_in;
    public static final int animated_slide_left_out = R.anim.animated_slide_left_out;
    public static final int animated_slide_none = R.anim.animated_slide_none;
    public static final int animated_slide_right_in = R.anim.animated_slide_right_in;
    public static final int animated_slide_right_out = R.anim.animated_slide_right_out;
    public static final int animated_slide_top_in = R.anim.animated_slide_top_in;
    public static final int animated_slide_top_out = R.anim.animated_slide_top_out;
    public static final int rotating = R.anim.rotating;
}
