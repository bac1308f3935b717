package circle.app.res;

import cn.garmevio.interphoto2.R;

/**
 * The strings of the community's assistant page by name: each value is the string resource of that name.
 */
public final class StringRes {
    public static final int str_assistant_title = R.string.str_assistant_title;
    public static final int 消息_互动消息页_印象小助手页_点击推荐话题 = R.string.消息_互动消息页_印象小助手页_点击推荐话题;
    public static final int 消息_互动消息页_印象小助手页_点击推荐活动 = R.string.消息_互动消息页_印象小助手页_点击推荐活动;
}
