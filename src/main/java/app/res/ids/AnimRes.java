package app.res.ids;

import cn.garmevio.interphoto2.R;

/**
 * The anim resources its callers name, by their generated ids.
 */
public final class AnimRes {
    public static final int animated_slide_bottom_out = R.anim.animated_slide_bottom_out;
    public static final int animated_slide_top_in = R.anim.animated_slide_top_in;
    public static final int animated_slide_top_out = R.anim.animated_slide_top_out;
}
