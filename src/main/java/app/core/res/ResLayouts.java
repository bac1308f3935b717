package app.core.res;

import cn.garmevio.interphoto2.R;

/**
 * The layout resources its callers name, by their generated ids.
 */
public final class ResLayouts {
    // Its one caller, the music template's cover page, inflates its own SlidingView.
    public static final int activity_set_video_cover = R.layout.music_template_set_video_cover;
}
