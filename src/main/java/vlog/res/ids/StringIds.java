package vlog.res.ids;

import cn.garmevio.interphoto2.R;

/**
 * The string resources its callers name, by their generated ids.
 */
public final class StringIds {
    public static final int vlog_list_net_error = R.string.vlog_list_net_error;
    public static final int vlog_list_to_album = R.string.vlog_list_to_album;
    public static final int vlog_list_to_album_tips = R.string.vlog_list_to_album_tips;
    public static final int vlog_list_to_video = R.string.vlog_list_to_video;
}
