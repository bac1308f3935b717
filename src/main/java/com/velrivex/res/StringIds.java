/*
 * Re-exports nine string resource ids from the app's R class as public constants: eight with the
 * photopicker_ prefix and one for the publish button text. Callers name these strings through this
 * one class rather than through that R class.
 */
package com.velrivex.res;

import cn.garmevio.interphoto2.R;

/**
 * The string resources its callers name, by their generated ids.
 */
public final class StringIds {
    public static final int photopicker_dialog_only_one_video = R.string.photopicker_dialog_only_one_video;
    public static final int photopicker_photo_limit_size = R.string.photopicker_photo_limit_size;
    public static final int photopicker_photo_more_than_max = R.string.photopicker_photo_more_than_max;
    public static final int photopicker_photo_unit = R.string.photopicker_photo_unit;
    public static final int photopicker_select_photo_not_video = R.string.photopicker_select_photo_not_video;
    public static final int photopicker_select_video_not_photo = R.string.photopicker_select_video_not_photo;
    public static final int photopicker_video_time_maximum = R.string.photopicker_video_time_maximum;
    public static final int photopicker_video_time_minimum = R.string.photopicker_video_time_minimum;
    public static final int publish_show_btn_text = R.string.publish_show_btn_text;

    /**
     * Private so the class serves only as a holder of constants.
     */
    private StringIds() {
    }
}
