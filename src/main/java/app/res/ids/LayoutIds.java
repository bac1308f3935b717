package app.res.ids;

import cn.garmevio.interphoto2.R;

/**
 * The layout resources its callers name, by their generated ids.
 */
public final class LayoutIds {
    public static final int bottom_dialog_page = R.layout.bottom_dialog_page;
    public static final int cut_video = R.layout.cut_video;
    public static final int found_page_hot_channel_item = R.layout.found_page_hot_channel_item;
    public static final int found_page_topic_item = R.layout.found_page_topic_item;
    public static final int found_page_view = R.layout.found_page_view;
}
