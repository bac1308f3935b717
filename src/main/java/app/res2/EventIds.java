/*
 * Each constant holds the id of the R.string resource of the same name. A caller looks up the
 * event key through the string resources and does not use the field name.
 */
package app.res2;

import cn.garmevio.interphoto2.R;

/**
 * Statistics and permission event names: each value is a string resource whose text is the
 * event key that PermissionManager matches.
 */
public final class EventIds {
    /**
     * Field names repeat the resource names exactly, non-ASCII letters and repeated underscores
     * included. Java accepts them as identifiers, but each must still match its R.string field
     * character for character.
     */
    public static final int 圈子首页_圈子主页_帖子主页_单层楼_点更多_举报内容 = R.string.圈子首页_圈子主页_帖子主页_单层楼_点更多_举报内容;
    public static final int 圈子首页_圈子主页_帖子主页_单层楼_点评论 = R.string.圈子首页_圈子主页_帖子主页_单层楼_点评论;
    public static final int 圈子首页_圈子主页_帖子主页_单层楼_点赞 = R.string.圈子首页_圈子主页_帖子主页_单层楼_点赞;
    public static final int 圈子首页_圈子主页_帖子主页_右上角____收藏 = R.string.圈子首页_圈子主页_帖子主页_右上角____收藏;
    public static final int 圈子首页_圈子主页_帖子主页_点击右上角___ = R.string.圈子首页_圈子主页_帖子主页_点击右上角___;
    public static final int 好朋友_发布照片_右上角icon = R.string.好朋友_发布照片_右上角icon;
    public static final int 好朋友_详情页_点击发布人的头像 = R.string.好朋友_详情页_点击发布人的头像;
    public static final int 好朋友_详情页_点赞 = R.string.好朋友_详情页_点赞;
    public static final int 帖子发布_点击添加图片 = R.string.帖子发布_点击添加图片;
    public static final int 帖子详情_点击进入圈子 = R.string.帖子详情_点击进入圈子;
    public static final int 我的_关注 = R.string.我的_关注;
    public static final int 我的_粉丝 = R.string.我的_粉丝;
    public static final int 我的_编辑 = R.string.我的_编辑;
    public static final int 我的_设置_隐私管理_黑名单页面 = R.string.我的_设置_隐私管理_黑名单页面;
    public static final int 查看大图保存图片 = R.string.查看大图保存图片;
    public static final int 用户秀_举报 = R.string.用户秀_举报;
    public static final int 秀_点击图片_视频 = R.string.秀_点击图片_视频;
    public static final int 秀_点击地理位置 = R.string.秀_点击地理位置;
    public static final int 秀_点击更多 = R.string.秀_点击更多;
    /**
     * This entry also appears in app.res.ids.EventType, reading the same R.string field, so both
     * classes give the same id.
     */
    public static final int 秀详情_点击发送评论 = R.string.秀详情_点击发送评论;
    public static final int 秀详情_点击更多 = R.string.秀详情_点击更多;
    public static final int 秀详情_点击评论输入框 = R.string.秀详情_点击评论输入框;
    public static final int 秀详情_点赞 = R.string.秀详情_点赞;
    public static final int 聊天列表_点击用户 = R.string.聊天列表_点击用户;
    public static final int 被别人访问的主页_关注 = R.string.被别人访问的主页_关注;
    public static final int 遇见_帖子_点击帖子 = R.string.遇见_帖子_点击帖子;
    public static final int 遇见_搜索 = R.string.遇见_搜索;
    public static final int 遇见_活动_点击活动 = R.string.遇见_活动_点击活动;
    public static final int 遇见_点击相机 = R.string.遇见_点击相机;
    public static final int 遇见页_用户秀_点击发布人的头像 = R.string.遇见页_用户秀_点击发布人的头像;
    public static final int 遇见页_用户秀_点赞 = R.string.遇见页_用户秀_点赞;
}
