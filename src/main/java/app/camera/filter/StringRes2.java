package app.camera.filter;

import cn.garmevio.interphoto2.R;

/**
 * The string resources its callers name, by their generated ids.
 */
public final class StringRes2 {
    public static final int camera_filter_guide = R.string.camera_filter_guide;
    public static final int camera_filter_video_guide = R.string.camera_filter_video_guide;
}
