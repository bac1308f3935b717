package circle.app.res;

import cn.garmevio.interphoto2.R;

/**
 * The statistics events its callers send, by their generated ids.
 */
public final class EventType {
    public static final int 好朋友_发布照片_右上角icon = R.integer.好朋友_发布照片_右上角icon;
    public static final int 帖子发布_点击添加图片 = R.integer.帖子发布_点击添加图片;
    public static final int 秀详情_点击评论输入框 = R.integer.秀详情_点击评论输入框;
    public static final int 聊天页_聊天窗口_表情_发emoji表情 = R.integer.聊天页_聊天窗口_表情_发emoji表情;

    private EventType() {
    }
}
