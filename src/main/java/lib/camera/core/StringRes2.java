package lib.camera.core;

import cn.garmevio.interphoto2.R;

/**
 * The string resources its callers name, by their generated ids.
 */
public final class StringRes2 {
    public static final int camera_icon_delete = R.string.camera_icon_delete;
    public static final int camera_icon_record = R.string.camera_icon_record;
}
