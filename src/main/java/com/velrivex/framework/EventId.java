/*
 * Lists every event kind that EventBus2 can deliver. A constant carries no data of its own, so
 * anything an event needs travels in the Object arguments passed with it to dispatch. Listeners
 * receive all events and must compare the EventId to pick out the ones they handle.
 */
package com.velrivex.framework;

/**
 * 全局所有事件ID
 */
public enum EventId {
    /**
     * Constants are compared by identity, so their order matters only for ordinal() and values().
     * Inserting one in the middle shifts the ordinals of all the constants after it.
     */
    BROADCAST,
    TTPAYFINISH,
    TTCOMMENTFINISH,
    TT_CANCEL_ORDER_FINISH,
    TT_HIRE_FINISH,//雇佣
    TT_CHECK_MSG_FINISH,//查看私信
    TT_DELETE_ORDER_FINISH,//删除订单
    TT_ORDER_CREATED,//订单已被创建

    //服务号关注信息收藏成功
    POST_FAVORITE_SELLER_FINISH,
    /**
     * The grouping comments are only labels; the compiler treats all constants as one flat list.
     */
    POST_FAVORITE_SERVICE_FINISH,

    //作品相关事件
    REFRESH_AFTER_NEW_OPUS,
    REFRESH_AFTER_DELETE_OPUS,
    REFRESH_AFTER_DELETE_OPUS_CMT,
    REFRESH_AFTER_ADD_OPUS_CMT,
    REFRESH_AFTER_EDIT_USER,
    REFRESH_AFTER_EDIT_IMAGE,
    REFRESH_AFTER_EDIT_TAG,
    REFRESH_AFTER_CMT,
    REFRESH_AFTER_LIKE,
    REFRESH_FRIEND_OPUS,
    POST_OPUS,
    ACTIVITY_OPUS_POST,
    ACTIVITY_JOIN,
    ACTIVITY_OUTSIDE_CAMERA_RESULT,
    POST_OPUS_1,
    POST_OPUS_ING,
    //个人中心关注信息页面
    REFRESH_FOLLOW_STATE,//首页关注信息刷新

    /**
     * Because listeners get every event, a new constant has no effect until some code dispatches
     * it and some listener checks for it.
     */
    REFRESH_MYPAGE_SHOWCOUNT,
    REFRESH_MYPAGE_FANSCOUNT,

    REFRESH_AFTER_EDIT_FOLLOW,
    REFRESH_MYPAGE,
    //个人信息编辑页面
    AFTER_EDITSIGN,
    AFTER_EDITNICKNAME,
    AFTER_EDIT_AVATAR,
    AFTER_EDITSEX,
    AFTER_EDITCITY,
    AFTER_EDITBIRTHDAY,

    //ccb
    REFRESH_CCB,

    REFRESH_BINDMOBILE,
    AFTER_BLACK_CHANGED,
    AFTER_REMOVE_FANS,
    AFTER_CANCEL_PUBLISH,

    //圈子
    REFRESH_CIRCLE_NOTE_LIST,
    DELETE_NOTE_REFRESH_NOTE_LIST,
    REFRESH_CIRCLE_LIST,
    REFRESH_CIRCLE_SPEAKING,
    JOIN_REFRESH_CIRCLE,
    QUIT_REFRESH_CIRCLE,
    //成员列表
    REFRESH_CIRCLE_MEMBER_LIST,
    //详情
    REFRESH_CIRCLE_SUMMARY,
    //我的标签
    GET_TAG,
    CREATE_ROOM_FINISH,

    //消息
    CHANNEL_CHANGE_FINISH,
    POSTS_TO_TOP,
    POSTS_TO_COLLECT,

    //发帖刷新
    REFRESH_RELEASE_TOPIC,

    //清理消息框，回到首页
    CLEAR_AND_QUIT,
    SET_PICK_PIC,
    SET_UNPICK_PIC,
    CHOOSE_SEX_TXT,
    SET_NEXT_ONE,
    CHAT_UI_ADD_MSG,
    WX_GET_INFO,
    QQ_GET_INFO,
    WEIBO_SHARE_FINISH,
    REFRESH_NEAR_PERSON,
    TAG_ADD_DEL,
    AUTH_FAIL,

    //TT
    THREAD_SEND_LOADING,
    THREAD_SEND_FINISH_FAIL,
    SPEAK_LOADING,
    SPEAK_FINISH,
    SPEAK_HIDE_LOADING,

    CIRCLE_SET_TOP_REFRESH,
    ALLOW_ADD_DEL_PICK,
    CIRCLE_SELECTE_IAMGE,
    SEND_TO_MYTAG,
    REFRESH_MANAGE_TAG,
    DO_SHARE_FRIEND_SHOW,

    MODIFY_CIRCLE_NAME,
    MODIFY_CIRCLE_TYPE,
    MODIFY_CIRCLE_AVATAR,
    MODIFY_CIRCLE_COVER,
    EDIT_SYSTEM_MSG,//编辑系统消息
    EDIT_CIRCLE_MSG,//编辑圈子状态
    REQ_QUIT_CIRCLE_CHAT,
    REQ_REMOVE_CIRCLE_CHAT,
    RELEASE_ADD_THREAD_LIST,
    CREATE_CIRCLE_CHAT_SUCCESS,
    GROUP_CHAT_CHANGED,
    CLOSE_VIDEOPLAY,
    DELETE_TOPIC,
    ADD_TOPIC,
    BACK_TO_FRONT,
    CHANGE_FOLLOW,

    //快速登陆
    LOGOUT,
    LOGOUT_BY_SELF,
    REFRESH_AFTER_LOGIN,

    //服务号上传资料获取信息
    RECEIVE_SERVICE_COMP_FINISH,
    SERVICE_COMP_PROGRESS,


    SLIDE_PAGE_STOP_PLAY_VIDEO,//滑动页面暂停播放视频

    REFRESH_MINE_OPUS_FINISH,
    REFRESH_MINE_LIKE_FINISH,
    REFRESH_MINE_OFFICIAL_FINISH,
    REFRESH_TA_OPUS_FINISH,
    REFRESH_TA_LIKE_FINISH,
    REFRESH_TA_OFFICIAL_FINISH,
    REFRESH_TOPIC_OPUS,
    REFRESH_TOPIC_OPUS_FINISH,
    REFRESH_NEW_OPUS,
    REFRESH_NEW_OPUS_FINISH,
    MINE_OPUS_EMPTY,//自己的对外赛作品已经删到没有了
    TOPIC_NEW_OPUS_EMPTY,//话题下最新作品无内容刷新

    AFTER_PUBLISH_OPUS_OPEN_SHARE_PAGE,
    SHARE_CARD_CHANGE_BITMAP_START,
    SHARE_CARD_CHANGE_BITMAP_END,

    OPEN_MAIN_PAGE,//打开主界面
    NOTIFY_APP_AFTER_PUBLISH,//发布后提示可以安装自动化试用APP

    CHAT_UNREAD_REFRESH,//聊天消息未读数
    POST_OPUS_SUCCEEDED,

    /**
     * 个人中心MINE中列表刷新完成事件。刷新完成后，需要判断他人相册是私密时 需要隐藏Tab并显示已私密状态
     */
    REFRESH_MINE,
    //个人中心，关注关系发生变化，通知局部刷新
    CHANGE_RELATION_SUCCESS,

    /**
     * 编辑时的展厅和编辑页面通知选品展示页面时刷新（选择图片删除时）
     */
    REFRESH_SELECT,

    /**
     * 屏幕截屏分享弹窗关闭的情况，关闭弹窗的回调事件
     */
    CLOSE_SCREEN_CAPTURE_SHARE_DIALOG,
    /**
     * These constants share the same flat namespace as the rest, so a name must be unique across
     * the whole enum, not just within its group.
     */
    ON_FOLLOW_CHANNEL,
    ON_FOLLOW_TOPIC,

    /**
     * 有货商品购买权限判断
     */
    HAS_GOODS_PERMISSION,

    UPDATE_SEARCH_INPUT_HINT,

    /**
     * This last constant has no trailing comma, so a comma must be added after it before appending
     * another constant.
     */
    FRIEND_HEAD_READ //新朋友小红圈消失
}
