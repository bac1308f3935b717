/*
 * Re-exports the app's generated string ids under the same names for code in this package: the
 * album guide text, the labels of the camera's icons and a cancel string.
 */
package lib.core.camera;

import cn.garmevio.interphoto2.R;

/**
 * The string resources its callers name, by their generated ids.
 */
public final class StringRes2 {
    public static final int camera_album_guide = R.string.camera_album_guide;
    public static final int camera_icon_album = R.string.camera_icon_album;
    public static final int camera_icon_beauty = R.string.camera_icon_beauty;
    public static final int camera_icon_filter = R.string.camera_icon_filter;
    public static final int camera_icon_line = R.string.camera_icon_line;
    public static final int camera_icon_save = R.string.camera_icon_save;
    public static final int cancel = R.string.cancel;
}
