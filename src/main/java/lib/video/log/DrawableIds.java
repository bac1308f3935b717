package lib.video.log;

import cn.garmevio.interphoto2.R;

/**
 * The drawable resources its callers name, by their generated ids.
 */
public final class DrawableIds {
    public static final int ic_video_setting_arrow = R.drawable.ic_video_setting_arrow;
    public static final int ic_video_setting_focus = R.drawable.ic_video_setting_focus;
    public static final int ic_video_setting_normal = R.drawable.ic_video_setting_normal;
}
