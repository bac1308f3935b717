package res.circle.values;

import cn.garmevio.interphoto2.R;

/**
 * The statistics events of the circle pages: each value is the string resource of the event's name.
 */
public final class EventType {
    public static final int 圈子首页_圈子主页_帖子主页_单层楼_点评论 = R.string.圈子首页_圈子主页_帖子主页_单层楼_点评论;
    public static final int 圈子首页_圈子主页_帖子主页_单层楼_点赞 = R.string.圈子首页_圈子主页_帖子主页_单层楼_点赞;
}
