/*
 * Mirrors the app's generated string ids under the same names, so the camera code in this package
 * can reach its text resources through one class; it holds only constants.
 */
package lib.videolog.camera;

import cn.garmevio.interphoto2.R;

/**
 * The string resources its callers name, by their generated ids.
 */
public final class StringRes2 {
    /**
     * Each field equals the R.string entry of that name, so the text itself lives in the resources
     * and a renamed string must be renamed here too.
     */
    public static final int camera_7s_mode = R.string.camera_7s_mode;
    public static final int camera_7s_mode_setting = R.string.camera_7s_mode_setting;
    public static final int camera_7s_mode_tips = R.string.camera_7s_mode_tips;
    public static final int camera_free_mode = R.string.camera_free_mode;
    public static final int camera_free_mode_setting = R.string.camera_free_mode_setting;
    public static final int camera_free_mode_tips = R.string.camera_free_mode_tips;
    public static final int camera_section_mode = R.string.camera_section_mode;
    public static final int camera_set_duration = R.string.camera_set_duration;
    public static final int camera_set_duration_num = R.string.camera_set_duration_num;
    public static final int camera_set_section = R.string.camera_set_section;
    public static final int camera_set_section_music = R.string.camera_set_section_music;
    public static final int camera_set_section_num = R.string.camera_set_section_num;
    public static final int camera_set_section_unlimited = R.string.camera_set_section_unlimited;
}
