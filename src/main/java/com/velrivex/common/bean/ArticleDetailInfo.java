/*
 * Models one work (article, picture set or video) and also feeds it to the video-list player
 * through IVideoSourceModel. Identity rests on art_id: equals and hashCode use it when present and
 * fall back to object identity when it is null. On the player side the source type is always
 * TYPE_URL, a fresh UrlSource is built around video_url on each call, cover_img_url serves as the
 * first frame, and the UUID is derived from that same cover URL. Nested beans hold comments,
 * actions, counters, location, topic, tag, activity and goods data.
 */
package com.velrivex.common.bean;

import com.aliyun.player.source.UrlSource;
import com.aliyun.player.source.VidSts;
import com.velrivex.common.vidstream.video.videolist.IVideoSourceModel;
import com.velrivex.common.vidstream.video.videolist.VideoSourceType;
import com.velrivex.utils.CommonUtils;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class ArticleDetailInfo extends BaseInfo implements IVideoSourceModel {


    public String title;// 标题
    public String content;// 描述
    public String uri;// url

    public String pic_content;// 图片描述
    public String video_url;// 视频地址
    public String cover_img_url;// 视频封面图
    public String cover_img_url_145;// 145缩略图
    public int cover_img_width;// 封面宽
    public int cover_img_height;// 封面高
    public int cover_img_islong;// 是否长图
    public String video_time;// 视频时长
    public int come_from_id;// 来源id
    public String come_from_str;// 来源
    public String art_id;// 作品id
    public String user_id;// 作者id
    public ActionsBean actions;// 动作
    public List<String> source_img_url;// 原图
    public List<String> source_img_url_small;//原图 小图
    public UiBean ui;// 原创显示
    public Goods commodity_information;// 商品信息

    public String gif_cover_url;// gif封面图地址

    public CmtBean cmt;       // 评论
    public String video_size;// 视频大小
    public StatsBean stats;        // 统计
    public String time;        // 换算后的时间
    public String add_time;      // 添加时间
    public UserInfo user_info; // 用户基本信息

    public List<String> source_img_url_fuzzy;// 模糊处理的图片url列表
    public boolean is_choiceness;// 是否精选
    public OpusActiveInfo activity; // 活动信息

    public OpusStatus icon_visible; // 精选、热门

    public ShareInfo share_info_web;// 分享信息

    public List<ImgBean> img;        // 组图
    public int img_count;// 组图总数
    public String show_logo;// 右下角icon

    public int module_type;// 模块化层级
    public String ad_uri;// app内部统一重定向地址

    public int popularLevel = 0; // 热门推荐等级

    public boolean is_ads;
    /**
     * Both monitor lists start empty rather than null for a new instance, so iterating them needs
     * no null check unless something later assigns null.
     */
    public ArrayList<String> show_monitor = new ArrayList<>();
    public ArrayList<String> click_monitor = new ArrayList<>();

    // 模板
    public String template;

    public String follow_state;//关注状态

    public boolean isCountedShowMonitor; // 本地判断是否已经进行了展点上传

    public String active_id;// 活动ID
    public String end_time;       // 截止时间
    public String botton_text;    // 底部按钮文字
    public String begin_time;     // 开始时间
    public LocationInfoBean location_info;//位置信息
    public String like_time;//点赞时间
    public Theme theme;//话题
    public Tag tag;
    public int is_private;//是否私密
    private FollowStateDetailBean follow_state_detail;

    public int type;//类型
    public List<TopicInfo> topic;//话题框

    /**
     * Two items with the same non-null art_id are equal whatever their other fields hold; for
     * example, two copies with art_id "42" but different titles are equal. Objects of other types
     * go to the superclass equals.
     */
    @Override
    public boolean equals(Object o) {
        if (o instanceof ArticleDetailInfo) {
            ArticleDetailInfo info = (ArticleDetailInfo) o;
            // If this item's art_id is null, only the same object matches, even when the other
            // item has an art_id; if this one is set and the other's is null, equals(null) gives
            // false.
            return art_id != null ? art_id.equals(info.art_id) : this == info;
        }
        return super.equals(o);
    }

    /**
     * Kept in step with equals: it uses the art_id hash when art_id is set and the identity hash
     * otherwise, so equal items always share a hash.
     */
    @Override
    public int hashCode() {
        return art_id != null ? art_id.hashCode() : System.identityHashCode(this);
    }

    /**
     * Fixed to TYPE_URL; in line with that, getVidStsSource returns null and only getUrlSource
     * supplies a playable source.
     */
    @Override
    public VideoSourceType getSourceType() {
        return VideoSourceType.TYPE_URL;
    }

    /**
     * Computed from cover_img_url alone through CommonUtils.md5Hex, so two items that share a
     * cover URL get the same UUID even if their videos differ.
     */
    @Override
    public String getUUID() {
        return CommonUtils.md5Hex(cover_img_url);
    }

    @Override
    public String getFirstFrame() {
        return cover_img_url;
    }

    @Override
    public VidSts getVidStsSource() {
        return null;
    }

    /**
     * Builds a new UrlSource on every call with video_url as its URI; nothing is cached, and a
     * null video_url is passed through as is.
     */
    @Override
    public UrlSource getUrlSource() {
        UrlSource vUrlSource = new UrlSource();
        vUrlSource.setUri(video_url);
        return vUrlSource;
    }

    /**
     * Follow-state detail kept in private fields behind getters and setters; state and destate
     * each have a matching _text field, and state_seq is an int.
     */
    public static class FollowStateDetailBean extends BaseInfo {

        private String destate;
        private String destate_text;
        private String explain;
        private String state;
        private int state_seq;
        private String state_text;

        public String getDestate() {
            return destate;
        }

        public String getDestate_text() {
            return destate_text;
        }

        public String getExplain() {
            return explain;
        }

        public String getState() {
            return state;
        }

        public int getState_seq() {
            return state_seq;
        }

        public String getState_text() {
            return state_text;
        }

        public void setDestate(String destate) {
            this.destate = destate;
        }

        public void setDestate_text(String destate_text) {
            this.destate_text = destate_text;
        }

        public void setExplain(String explain) {
            this.explain = explain;
        }

        public void setState(String state) {
            this.state = state;
        }

        public void setState_seq(int state_seq) {
            this.state_seq = state_seq;
        }

        public void setState_text(String state_text) {
            this.state_text = state_text;
        }
    }

    /**
     * 评论
     */
    public static class CmtBean extends BaseInfo {

        public int more;
        public List<ArticleCmtInfo> list;
    }

    /**
     * 动作
     */
    public static class ActionsBean extends BaseInfo {
        public int is_like;
        public int is_del;
    }

    /**
     * 统计
     */
    public static class StatsBean extends BaseInfo {

        /**
         * Like, visit and hit counts arrive as strings, while comment and share counts are ints,
         * so the string ones must be parsed before any arithmetic.
         */
        public String like_count;
        public String visit_count;
        public String hit_count;
        public int cmt_count;
        public int share_count;
    }

    public static class UiBean extends BaseInfo {

        public String text;
    }

    /**
     * 位置信息
     */
    public static class LocationInfoBean extends BaseInfo {

        /**
         * Coordinates are kept as strings, not numbers, and must be parsed before use in any
         * calculation.
         */
        public String longitude;
        public String loca_description;
        public String latitude;
        public String loca_summary;
        public String uri;
    }

    public static class Tag extends BaseInfo {

        /**
         * tag_type is an int, while the other tag fields are strings.
         */
        public int tag_type;

        public String uri;
        public String name;
    }

    public static class Theme extends BaseInfo {
        public String uri;
        public String name;
    }

    public static class OpusActiveInfo extends BaseInfo {
        /**
         * Gson fills active_id from the JSON key topic_id, so the Java name differs from the name
         * on the wire.
         */
        @SerializedName("topic_id")
        public String active_id;
        public String label;// 简短的标题
    }

    public static class OpusStatus extends BaseInfo {
        public int is_hot;
        public String is_hot_uri;
    }

    public static class Goods extends BaseInfo {

        /**
         * goodsId and goodsSource are ints; price, profit and sales values stay strings as
         * received.
         */
        public String nativeUrl;
        public String profit;
        public String sales;
        public String profitDesc;
        public String goodsIconUrl;
        public String goodsPrice;
        public int goodsId;
        public String seqId;
        public String goodsName;
        public String h5Url;
        public int goodsSource;
    }
}
