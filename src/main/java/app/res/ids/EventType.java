package app.res.ids;

import cn.garmevio.interphoto2.R;

/**
 * The string resources its callers name, by their generated ids.
 */
public final class EventType {
    public static final int 秀详情_点击发送评论 = R.string.秀详情_点击发送评论;
}
