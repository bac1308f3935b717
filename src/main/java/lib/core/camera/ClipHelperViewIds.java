package lib.core.camera;

import cn.garmevio.interphoto2.R;

/**
 * The id resources its callers name, by their generated ids.
 */
public final class ClipHelperViewIds {
    public static final int iv_shutter = R.id.iv_shutter;
    public static final int iv_to_album = R.id.iv_to_album;
    public static final int iv_to_beauty = R.id.iv_to_beauty;
    public static final int iv_to_filter = R.id.iv_to_filter;
    public static final int iv_to_line = R.id.iv_to_line;
    public static final int iv_to_save = R.id.iv_to_save;
}
