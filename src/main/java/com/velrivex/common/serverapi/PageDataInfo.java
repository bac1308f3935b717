/*
 * Groups the server's answer shapes as nested static classes, so one import covers the types that
 * ServiceUtils produces. Gson fills them by field name, so each public field must keep its JSON
 * key; a renamed field is simply left at its initial value. Types that extend ResultMessage get
 * code and msg from the answer's status block after parsing, while the others hold only the result
 * body. Where a list or nested object is created in the declaration, a missing key leaves that
 * empty container rather than null.
 */
package com.velrivex.common.serverapi;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The data types that the older community pages (circles, friend pages, notices, login) read from
 * the server answers that ServiceUtils parses. Fields keep the server's JSON names.
 */
public class PageDataInfo {

    /** Outcome of a plain server action: code 0 is success, msg the server's text. */
    public static class ResultMessage implements Serializable {
        /**
         * Starts at -1 so that an object no status ever reached reads as a failure;
         * ServiceUtils.withStatus overwrites code and msg with the envelope's status.
         */
        public int code = -1;
        public String msg;
    }

    public static class ResultMessageV2 extends ResultMessage {
        /**
         * Adds the answer's data as a single string beside code and msg.
         */
        public String data;
    }

    public static class ActivityInfo implements Serializable {
        public String activityID;
        public String activityLabel;
    }

    /** Short-lived upload credentials of the object store. */
    public static class AliyunInfo implements Serializable {
        public String access_key_id;
        public String access_key_secret;
        public String security_token;
        public long expire_in;
        public String bucket_name;
        public String endpoint;
        public String file_name;
        public String file_url;
        public String file_url_thumbnail;
    }

    /** One file of an upload: its local path, and once uploaded its url on the server. */
    public static class AliyunUploadPhotoResultInfo extends com.velrivex.common.aliyun.AliyunUploadPhotoResultInfo {
    }

    /**
     * Answer to a chat join request. ServiceUtils.applyJoinQuanChat copies the envelope's code and
     * msg into it directly, since it does not extend ResultMessage, which replaces any code and
     * msg Gson read from the result.
     */
    public static class CircleChatInfo implements Serializable {
        public int code;
        public String msg;
        public String chat_id;
        public String unique_key;
        public String title;
        public String quan_icon;
        public int can_apply;
        public int in_chat;
        public int join_check;
        public int applyTime;
    }

    public static class CmtInfo implements Serializable {
        public String content;
        public String type;
    }

    /**
     * Adds nothing to ResultMessage, so this answer carries only its code and msg.
     */
    public static class CreatePost extends ResultMessage {
    }

    public static class EditImageInfo implements Serializable {
        public String imgPath;
        public ImageRect rect;
    }

    public static class FollowStateInfo implements Serializable {
        public String state;
        public String status;
        public String uiFansText;
    }

    public static class FriendInfo implements Serializable {
        public String userId;
        public String nickname;
        public String signature;
        public String userIcon;
        public String userLv;
        public String userSex;
        public String state;
        public String text;
    }

    /**
     * Works list of one user, or the list of works the user liked.
     */
    public static class FriendsOpusListInfoV2 extends ResultMessage {
        /**
         * ServiceUtils assigns this list from the parsed result array, not through Gson, so its
         * name need not match a JSON key; on failure it stays the empty list.
         */
        public ArrayList<OpusArticleInfo> mOpusList = new ArrayList<>();
    }

    /**
     * ServiceUtils.getGroupChatListInfo parses the result as ArrayList<Object>, so each element is
     * Gson's generic form of a row (a map for a JSON object, a Double for a number), not a typed
     * object.
     */
    public static class GroupChatListInfo extends ResultMessage {
        /** Rows of the group chats the user is in (GroupChatDBManager.GroupChatInfo). */
        @SuppressWarnings("rawtypes")
        public ArrayList mGroupChatList = new ArrayList();
    }

    public static class HomePageTagData implements Serializable {
        public String tagId;
        public String tagName;
        public String tag_img;
    }

    /**
     * Empty subclass so that pages can name the type as PageDataInfo.ImageRect; it adds no fields.
     */
    public static class ImageRect extends com.velrivex.common.bean.publish.ImageRect {
    }

    /**
     * Gson fills the user fields from the login result. ServiceUtils.login then sets code and msg,
     * and returns an empty LoginInfo carrying the status when the result is missing or unparsable,
     * so callers must test code before reading userId or token.
     */
    public static class LoginInfo extends ResultMessage {
        public String userId;
        public String token;
        public String refreshToken;
        public String tokenExp;
        public String nickname;
        public String icon;
        public String sex;
        public String mobile;
        public String zone_num;
        public String acctype;
        public String appid;
        public String appid3rd;
        public String attach;
        public String defhome;
        public String kol;
        public String sig;
        public String rule;
        public String p_flag;
        public String t_flag;
        public String add_tag_popup_flag;
        public boolean isModify;
        /**
         * Starts empty and stays so unless the result has a key named mPermissionList.
         */
        public ArrayList<String> mPermissionList = new ArrayList<>();
    }

    public static class NoticCountData implements Serializable {
        public boolean show_new;
        public boolean circle_new;
        public boolean visitor_new;
        public boolean cupid_new;
        public boolean fans_new;
    }

    public static class OpusAcitiveInfo implements Serializable {
        public String active_id;
        public String label;
    }

    /**
     * One work in a list. Its nested objects start non-null, so readers can go straight to
     * actions.is_like or stats.like_count; only an explicit JSON null for actions, cmt, stats or
     * user_info replaces them with null.
     */
    public static class OpusArticleInfo implements Serializable {
        public String art_id;
        public String user_id;
        public String type;
        public String video_url;
        public String cover_img_url;
        public int cover_img_width;
        public int cover_img_height;
        public String follow_state;
        /**
         * Holds a single flag, read as the server's number.
         */
        public Actions actions = new Actions();
        public Cmt cmt = new Cmt();
        public Stats stats = new Stats();
        public OpusUserInfo user_info = new OpusUserInfo();

        public static class Actions implements Serializable {
            public int is_like;
        }

        public static class Cmt implements Serializable {
            public int more;
            public ArrayList<CmtInfo> list = new ArrayList<>();
        }

        public static class Stats implements Serializable {
            public String cmt_count;
            public int like_count;
        }

        public static class OpusUserInfo implements Serializable {
            public String nickName;
            public String avatar;
        }
    }

    public static class OpusInfo implements Serializable {
        public String artId;
        public int isLike;
        public String likeCount;
        public String commentCount;
        public CmtInfo cmtInfo;
    }

    public static class OpusPostInfo implements Serializable {
        public String thread_id;
        public String title;
        public String content;
        public String user_id;
        public UserInfo user_info;
    }

    public static class OpusSoftTextInfo implements Serializable {
    }

    /**
     * Has no no-argument constructor, so code must build it with its topic; summary stays null
     * until set.
     */
    public static class OpusTopicDetailInfo implements Serializable {
        public String topic;
        public String summary;

        public OpusTopicDetailInfo(String topic) {
            this.topic = topic;
        }
    }

    /**
     * One item of the recommendation flow. Gson fills id and rftype from the item's keys.
     * mArticlesInfo and mPostInfo keep their Java names, so they are filled only by items whose
     * keys match those names.
     */
    public static class RecflowOpusInfo implements Serializable {
        public String id;
        public int rftype;
        public OpusArticleInfo mArticlesInfo;
        public OpusPostInfo mPostInfo;
    }

    /**
     * Built by ServiceUtils, never parsed. uri records the route the list came from, and is set to
     * recflow/recflow/list for both the live flow and the cached one.
     */
    public static class RecflowOpusInfoList extends ResultMessage {
        public String uri;
        /**
         * Starts empty, so a failed load gives the page an empty list with the failure status
         * rather than null.
         */
        public List<RecflowOpusInfo> mRecflowOpusInfoList = new ArrayList<>();

        public RecflowOpusInfoList(String uri) {
            this.uri = uri;
        }
    }

    /**
     * ServiceUtils.getRecommendTopicInfo returns a fresh instance with both lists empty when the
     * result can't be read, so callers get an object together with the failure code.
     */
    public static class RecommendTopic extends ResultMessage {
        public ArrayList<String> user_topic = new ArrayList<>();
        public ArrayList<String> recommend_topic = new ArrayList<>();
    }

    /** One notice (like, comment, reply) shown in the notice lists. */
    public static class ReplayPageInfo implements Serializable {
        public String notice_id;
        public String type;
        public String title;
        public String user_name;
        public String user_img_url;
        public String send_user_id;
        public String add_time;
        public String content_str;
        public String re_content_str;
        public String content_url;
        public String comment_type;
        public String comment_link;
        public String main_link;
        public String is_read;
        public int isVideo;
        public int kol;
    }

    /** What the community saves to restore itself after the process was killed. */
    public static class RestoreSaveInfo implements Serializable {
        public int app_code;
        public String app_dir;
        public String protocol_header;
        public String app_name;
        public String community_version;
        public String environment;
        public String app_version;
        public String imei;
        public int app_skin_color;
        public int app_skin_color_1;
        public int app_skin_color_2;
        public int app_title_bg_color;
        public int app_title_pro_color;
        public String user_id;
        public String token;
        public String refresh_token;
    }

    public static class ShareInfo2 implements Serializable {
        public String type;
        public String title;
        public String content;
        public String summary;
        public String name;
        public String avatar;
        public String circle_name;
        public String qr_code_info;
        public String share_img_url;
        public String share_url;
        public String other_title;
        public String other_text;
    }

    public static class SmileyDatas implements Serializable {
        public int bottomIconId;
    }

    public static class SmileyInfo implements Serializable {
        /**
         * No initial value, so the list is null until it is set.
         */
        public ArrayList<SmileyDatas> SmileyInfos;
    }

    public static class TongjiUserInfo implements Serializable {
        public String UserID;
        public String Sex;
        public String Year;
        public String Month;
        public String Day;
        public String RegisterTime;
        public String phone_num;
        public String zone_num;
    }

    public static class TopicInfo implements Serializable {
        public String id;
        public String title;
    }

    /**
     * Both lists and the detail start null; the code shown never fills them.
     */
    public static class TopicPageData implements Serializable {
        public String currentPage;
        public boolean isFeaturedIsEmpty;
        public OpusTopicDetailInfo opusTopicDetailInfo;
        public List<RecflowOpusInfo> opusFeaturedInfoList;
        public List<RecflowOpusInfo> opusNewInfoList;
    }

    public static class UserInfo implements Serializable {
        public String nickName;
        public String avatar;
        public int isKol;
        public String motto;
        public String motto_default;
    }
}
