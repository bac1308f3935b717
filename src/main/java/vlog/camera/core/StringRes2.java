/*
 * Each constant holds the id that the generated R class gives the string of the same name, so a
 * renamed or removed string stops this file from compiling.
 */
package vlog.camera.core;

import cn.garmevio.interphoto2.R;

/**
 * The string resources its callers name, by their generated ids.
 */
public final class StringRes2 {
    public static final int camera_fast_take = R.string.camera_fast_take;
    public static final int camera_fast_take_introduce = R.string.camera_fast_take_introduce;
    public static final int camera_record_countdown = R.string.camera_record_countdown;
    public static final int camera_switch_off = R.string.camera_switch_off;
    public static final int camera_switch_on = R.string.camera_switch_on;
    /**
     * camera_time_1, _2, _3, _10 and camera_time_off are five separate strings with five ids; the
     * numbers are part of their resource names.
     */
    public static final int camera_time_1 = R.string.camera_time_1;
    public static final int camera_time_10 = R.string.camera_time_10;
    public static final int camera_time_2 = R.string.camera_time_2;
    public static final int camera_time_3 = R.string.camera_time_3;
    public static final int camera_time_off = R.string.camera_time_off;
    public static final int camera_torch = R.string.camera_torch;
}
