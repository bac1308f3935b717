package app.res.ids;

import cn.garmevio.interphoto2.R;

/**
 * The string resources its callers name, by their generated ids.
 */
public final class StringRes2 {
    public static final int album_next = R.string.album_next;
    public static final int album_port_tip = R.string.album_port_tip;
    public static final int album_sort_and_delete = R.string.album_sort_and_delete;
    public static final int more_filter = R.string.more_filter;
    public static final int original = R.string.original;
}
