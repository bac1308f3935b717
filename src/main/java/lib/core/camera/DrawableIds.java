/*
 * Re-exports the app's generated drawable ids under the same names, so code in this package can
 * refer to them without importing the app's R class; each constant holds its R.drawable value.
 */
package lib.core.camera;

import cn.garmevio.interphoto2.R;

/**
 * The drawable resources its callers name, by their generated ids.
 */
public final class DrawableIds {
    public static final int ic_album_guide_bg = R.drawable.ic_album_guide_bg;
    public static final int ic_album_guide_pointer = R.drawable.ic_album_guide_pointer;
    public static final int ic_to_album = R.drawable.ic_to_album;
    public static final int ic_to_beauty = R.drawable.ic_to_beauty;
    public static final int ic_to_cameraline = R.drawable.ic_to_cameraline;
    public static final int ic_to_filter = R.drawable.ic_to_filter;
    public static final int ic_to_save = R.drawable.ic_to_save;
}
