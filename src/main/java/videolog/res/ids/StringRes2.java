package videolog.res.ids;

import cn.garmevio.interphoto2.R;

/**
 * The string resources its callers name, by their generated ids.
 */
public final class StringRes2 {
    public static final int album_drag_delete = R.string.album_drag_delete;
    public static final int album_num = R.string.album_num;
}
