package lib.video.log;

import cn.garmevio.interphoto2.R;

/**
 * The id resources its callers name, by their generated ids.
 */
public final class ClipHelperViewIds {
    public static final int iv_set_item_checkbox = R.id.iv_set_item_checkbox;
    public static final int tv_set_item_title = R.id.tv_set_item_title;
}
