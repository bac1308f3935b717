package app.res.ids;

import cn.garmevio.interphoto2.R;

/**
 * The id resources its callers name, by their generated ids.
 */
public final class ViewIds {
    public static final int fl_video_segment_control_bar = R.id.fl_video_segment_control_bar;
    public static final int iv_video_segment_pause = R.id.iv_video_segment_pause;
    public static final int iv_video_segment_thumb = R.id.iv_video_segment_thumb;
    public static final int tv_video_segment_duration = R.id.tv_video_segment_duration;
}
