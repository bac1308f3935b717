/*
 * Groups the plain data holders of the circle screens as static nested classes with public fields
 * and no behaviour; they nest into each other rather than share code. A circle directory is an
 * AllCirclePageInfo holding NCirclePageInfo groups of CirclePageInfo. A thread page is a
 * MainAndReplayThread holding a CircleTopicInfo and its ReplyListInfo replies, and each reply
 * holds PostBaseInfo posts, images and an OtInfo. ShareDetailInfo and YONSuccessInfo are reused
 * inside several of the others.
 */
package com.velrivex.common.circle;

import com.velrivex.common.serverapi.PageDataInfo;
import java.util.ArrayList;
import java.util.List;

/**
 * The data types of the interest circles (circles, their threads, replies, members and activities) as ServiceUtils reads them from the server.
 */
public class CircleInfo {

    /**
     * A code, message and result triple, held as codeInfo by ActivityDetailInfo and
     * MainAndReplayThread.
     */
    public static class YONSuccessInfo {
        public int code;
        public String message;
        public String result;
    }

    /**
     * Every field is a String. It appears as shareInfo in ActivityDetailInfo and
     * CircleMemberContainer, and as tDInfo in CircleTopicInfo.
     */
    public static class ShareDetailInfo {
        public String type;
        public String title;
        public String content;
        public String summary;
        public String share_url;
        public String share_img_url;
        public String qr_code_info;
        public String other_title;
        public String other_text;
        public String quan_name;
        public String name;
        public String circle_name;
        public String avatar;
    }

    /**
     * Carries the same kinds of fields as ShareDetailInfo under ot_ names. It is held as otInfo by
     * ReplyListInfo and as oTInfo by CircleTopicInfo.
     */
    public static class OtInfo {
        public String ot_type;
        public String ot_title;
        public String ot_content;
        public String ot_share_url;
        public String ot_share_img_url;
        public String ot_other_title;
        public String ot_other_text;
    }

    /**
     * Has both url and img_url; width and height are ints. Used by CircleNoteInfo.content_img,
     * ReplyListInfo.firstImg and MyThreadInfo.myImgInfos.
     */
    public static class CircleImageInfo {
        public String url;
        public String img_url;
        public String type;
        public int width;
        public int height;
    }

    /**
     * like_num and opus_num are Strings while choice_num and the status fields are ints, so
     * numeric use of the former needs parsing. Its works come as PageDataInfo.OpusArticleInfo
     * entries.
     */
    public static class ActivityDetailInfo {
        public String activityId;
        public String activityLabel;
        public String activityTitle;
        public String agreement;
        public int attend_button;
        public int status_code;
        public String status_text;
        public String button_text;
        public int choice_num;
        public String circleID;
        public YONSuccessInfo codeInfo;
        public int come_from_id;
        public String content;
        public String cover_img_url;
        public String css;
        public String js;
        public String[] imgSource;
        public String is_popup;
        public String like_num;
        public String nickName;
        public ArrayList<PageDataInfo.OpusArticleInfo> opusInfos;
        public String opus_num;
        public ShareDetailInfo shareInfo;
        public String statis_link;
        public String summary;
        public String time_range;
        public String title_content;
        public String userID;
    }

    public static class ActivityListByCircle {
        public String topic_id;
        public String user_id;
        public String avatar;
        public String nickname;
        public String sex;
        public int kol;
        public String cover_img_url;
        public String label;
        public String title;
        public String like_num;
        public String opus_num;
    }

    /**
     * One circle in a directory group; its user_count is a String while thread_count is an int.
     */
    public static class CirclePageInfo {
        public String circle_page_id;
        public String circleName;
        public String circle_img_path;
        public String user_count;
        public int thread_count;
    }

    /**
     * A named group of circles, carrying tagName and qtagId along with its circles in infos.
     */
    public static class NCirclePageInfo {
        public String tagName;
        public String qtagId;
        public String point_num;
        public String sensors;
        public ArrayList<CirclePageInfo> infos;
    }

    /**
     * The top of the directory: the groups in circleInfos, plus can_create as an int and the
     * create_hint text.
     */
    public static class AllCirclePageInfo {
        public int can_create;
        public String create_hint;
        public ArrayList<NCirclePageInfo> circleInfos;
    }

    public static class CircleMemberInfo {
        public String user_id;
        public String nickname;
        public String avatar;
        public String img_url;
        public String sex;
        public String type;
    }

    public static class CircleMemberContainer {
        /**
         * managerNum is static, so one value is shared by every CircleMemberContainer in the
         * process rather than one per container.
         */
        public static int managerNum;
        public String count;
        public String creater;
        public String creatrAvatar;
        public String summary;
        public ShareDetailInfo shareInfo;
        public List<CircleMemberInfo> infos;
    }

    public static class CircleNoteInfo {
        public int thread_id;
        public String circleNoteType;
        public String circleNote_title;
        public ArrayList<CircleImageInfo> content_img;
    }

    /**
     * A reply carries its pictures in several forms: firstImg, the imageSouce array, the re_img
     * list and imgCount as a String. Its nested posts are PostBaseInfo entries.
     */
    public static class ReplyListInfo {
        public String topic_id;
        public String topic_content;
        public String user_id;
        public String username;
        public String sex;
        public int kol;
        public int is_del;
        public int is_like;
        public int more;
        public String post_count;
        public String topic_praise_num;
        public String topic_relese_time;
        public String topic_user_img_url;
        public String imgCount;
        public CircleImageInfo firstImg;
        public String[] imageSouce;
        public ArrayList<String> re_img;
        public ArrayList<PostBaseInfo> postInfos;
        public OtInfo otInfo;
    }

    public static class CircleTopicInfo {
        public int code;
        public String topic_id;
        /**
         * user_id is an int here but a String in the other classes. is_collect, is_top and can_top
         * are booleans, while is_del is an int.
         */
        public int user_id;
        public String quan_id;
        public String quan_name;
        public String quan_icon;
        public String thread_title;
        public String topic_content;
        public String topic_nickname;
        public String topic_relese_time;
        public String topic_user_img_url;
        public String topic_view_num;
        public String sex;
        public int kol;
        public String follow_state;
        public String cover_img_url;
        public int cover_img_height;
        public String[] imgSource;
        public boolean is_collect;
        public int is_del;
        public boolean is_top;
        public boolean can_top;
        public int more;
        public int post_permission;
        public String thread_detail;
        public String one_thread;
        public ArrayList<String> topicLabelList;
        public ArrayList<ReplyListInfo> mainReplayInfos;
        public OtInfo oTInfo;
        public ShareDetailInfo tDInfo;
    }

    public static class MainAndReplayThread {
        public YONSuccessInfo codeInfo;
        public String htmlCss;
        public String js;
        public CircleTopicInfo mainInfo;
        /**
         * These replies form a separate list from CircleTopicInfo.mainReplayInfos, though both
         * hold ReplyListInfo entries.
         */
        public ArrayList<ReplyListInfo> rePlayInfos;
    }

    public static class HotThreadInfo {
        public String topic_id;
        public String title;
        public String come_from;
        public String thread_img_url;
        public String view_count;
    }

    /**
     * Groups HotThreadInfo entries under one tag_name.
     */
    public static class ContainHotThreadInfo {
        public String tag_name;
        public ArrayList<HotThreadInfo> hotInfos;
    }

    public static class MyThreadInfo {
        public String title;
        public String come_from;
        public ArrayList<CircleImageInfo> myImgInfos;
    }

    public static class PostBaseInfo {
        public String post_id;
        public String topic_id;
        public String quan_id;
        public String send_user_id;
        public String username;
    }

    public static class ReplayNoteInfo {
        public String post_id;
        public String user_id;
        public String re_user_name;
    }

    /**
     * Adds nothing to the bean it extends; it makes that type usable as CircleInfo.DraftsInfo.
     */
    public static class DraftsInfo extends com.velrivex.common.bean.circle.DraftsInfo {
    }

}
