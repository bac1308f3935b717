package app.res2;

import cn.garmevio.interphoto2.R;

/**
 * The Lottie animations of the community screens: each value is the raw resource of that name.
 */
public final class AnimRes {
    public static final int anim_double_click = R.raw.anim_double_click;
    public static final int data_gzbt = R.raw.data_gzbt;
    public static final int data_slide_zan = R.raw.data_slide_zan;
    public static final int opus_like_json_anim = R.raw.opus_like_json_anim;
    public static final int opus_touch_guide_anim = R.raw.opus_touch_guide_anim;
    public static final int stagger_opus_like_anim = R.raw.stagger_opus_like_anim;
    public static final int vid_like = R.raw.vid_like;
}
