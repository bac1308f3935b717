package com.elnenor.beautymall;

import cn.garmevio.interphoto2.R;

/**
 * The animations of the mall by name: each value is the anim resource of that name.
 */
public final class AnimRes {
    public static final int bm_slide_from_bottom = R.anim.bm_slide_from_bottom;
    public static final int bm_slide_from_left = R.anim.bm_slide_from_left;
    public static final int bm_slide_from_right = R.anim.bm_slide_from_right;
    public static final int bm_slide_from_top = R.anim.bm_slide_from_top;
    public static final int bm_slide_to_bottom = R.anim.bm_slide_to_bottom;
    public static final int bm_slide_to_left = R.anim.bm_slide_to_left;
    public static final int bm_slide_to_right = R.anim.bm_slide_to_right;
}
