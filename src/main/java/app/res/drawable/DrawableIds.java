package app.res.drawable;

import cn.garmevio.interphoto2.R;

/**
 * The drawable resources its callers name, by their generated ids.
 */
public final class DrawableIds {
    public static final int ic_back_camera = R.drawable.ic_back_camera;
    public static final int ic_preview_edit_pause = R.drawable.ic_preview_edit_pause;
    public static final int ic_preview_edit_play = R.drawable.ic_preview_edit_play;
}
