package vlog.res.table;

import cn.garmevio.interphoto2.R;

/**
 * The drawable resources its callers name, by their generated ids.
 */
public final class DrawableIds {
    public static final int ic_cam_back = R.drawable.ic_cam_back;
    public static final int ic_interphoto_back = R.drawable.ic_interphoto_back;
    public static final int ic_vlog_list_loading = R.drawable.ic_vlog_list_loading;
    public static final int ic_vlog_list_play = R.drawable.ic_vlog_list_play;
}
