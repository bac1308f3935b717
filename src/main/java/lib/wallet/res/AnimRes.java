package lib.wallet.res;

import cn.garmevio.interphoto2.R;

/**
 * The wallet's animations by name: each value is the resource of that name.
 */
public final class AnimRes {
    public static final int slide_from_left = R.anim.slide_from_left;
    public static final int slide_from_right = R.anim.slide_from_right;
    public static final int slide_to_left = R.anim.slide_to_left;
    public static final int slide_to_right = R.anim.slide_to_right;
    public static final int window_enter_customdialog_prompt = R.anim.window_enter_customdialog_prompt;
    public static final int window_exit_customdialog_prompt = R.anim.window_exit_customdialog_prompt;
}
