package sdk.common.ui;

import cn.garmevio.interphoto2.R;

/**
 * The color resources its callers name, by their generated ids.
 */
public final class ColorRes {
    public static final int dialog_delete_btn_normal = R.color.dialog_delete_btn_normal;
    public static final int dialog_delete_btn_pressed = R.color.dialog_delete_btn_pressed;
}
