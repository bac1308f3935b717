package app.core.res;

import cn.garmevio.interphoto2.R;

/**
 * The layout resources its callers name, by their generated ids.
 */
public final class ResLayouts {
    public static final int activity_set_video_cover = R.layout.activity_set_video_cover;
}
