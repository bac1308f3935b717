/*
 * Copies the camera's string resource ids from R under the same names; each value is an int id,
 * not the text.
 */
package sdk.common.ui;

import cn.garmevio.interphoto2.R;

/**
 * The string resources its callers name, by their generated ids.
 */
public final class StringRes2 {
    /**
     * Pass a value to Context.getString or TextView.setText(int) to get the text; concatenating it
     * into a String gives the number instead.
     */
    public static final int camera_open_preview_fail = R.string.camera_open_preview_fail;
    public static final int camera_record_back_ok = R.string.camera_record_back_ok;
    public static final int camera_record_back_tip = R.string.camera_record_back_tip;
    public static final int camera_record_cancel = R.string.camera_record_cancel;
    public static final int camera_record_countdown_off = R.string.camera_record_countdown_off;
    public static final int camera_record_countdown_on = R.string.camera_record_countdown_on;
    public static final int camera_record_delete_ok = R.string.camera_record_delete_ok;
    public static final int camera_record_delete_tip = R.string.camera_record_delete_tip;
    public static final int camera_record_save_ok = R.string.camera_record_save_ok;
    public static final int camera_record_save_tip = R.string.camera_record_save_tip;
}
