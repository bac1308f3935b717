package sdk.common.ui;

import cn.garmevio.interphoto2.R;

/**
 * The anim resources its callers name, by their generated ids.
 */
public final class AnimRes {
    public static final int translation_left_out = R.anim.translation_left_out;
    public static final int translation_right_in = R.anim.translation_right_in;
}
