package vlog.res.table;

import cn.garmevio.interphoto2.R;

/**
 * The id resources its callers name, by their generated ids.
 */
public final class ClipHelperViewIds {
    public static final int id_title = R.id.id_title;
}
