package videolog.res.ids;

import cn.garmevio.interphoto2.R;

/**
 * The drawable resources its callers name, by their generated ids.
 */
public final class DrawableIds {
    public static final int album_delete = R.drawable.album_delete;
    public static final int bg_album_bn_click = R.drawable.bg_album_bn_click;
    public static final int bg_album_bn_no_click = R.drawable.bg_album_bn_no_click;
    public static final int ic_vlog_list_play = R.drawable.ic_vlog_list_play;
}
