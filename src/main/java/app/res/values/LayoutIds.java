package app.res.values;

import cn.garmevio.interphoto2.R;

/**
 * The layout resources its callers name, by their generated ids.
 */
public final class LayoutIds {
    public static final int activity_video_cover = R.layout.activity_video_cover;
}
