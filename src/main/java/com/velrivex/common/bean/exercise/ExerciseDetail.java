/*
 * Holds one exercise record: a DetailBean with the page's values plus a list of related
 * ArticleDetailInfo entries. DetailBean keeps each value in a private field behind a plain getter
 * and setter pair, and it nests QuanBean, StatusBean and BusinessInfoBean; BusinessInfoBean in
 * turn carries a list of VideoListBean. No accessor validates, copies or derives anything, so a
 * field that was never set reads as null for objects and strings and 0 for ints. Nothing ties
 * related fields together, so callers must set and read each one on its own.
 */
package com.velrivex.common.bean.exercise;

import com.velrivex.common.bean.ArticleDetailInfo;
import com.velrivex.common.bean.FollowStateDetailInfo;
import com.velrivex.common.bean.ShareInfo;
import com.velrivex.common.bean.UiInfo;
import com.velrivex.common.bean.UserInfo;

import java.io.Serializable;
import java.util.List;

/**
 * Only DetailBean and its nested beans implement Serializable; this holder and its article list do not, so
 * serialize the detail on its own if needed.
 */
public class ExerciseDetail {

    /**
     * Null until setDetail is called. getDetail returns it as it is, so callers reading nested
     * values must check it first.
     */
    private DetailBean detail;
    /**
     * Stored and returned by reference: setArticle_list keeps the caller's list, and
     * getArticle_list returns that same object, so a change made through either side shows up in
     * both.
     */
    private List<ArticleDetailInfo> article_list;

    public DetailBean getDetail() {
        return detail;
    }

    public void setDetail(DetailBean detail) {
        this.detail = detail;
    }

    public List<ArticleDetailInfo> getArticle_list() {
        return article_list;
    }

    public void setArticle_list(List<ArticleDetailInfo> article_list) {
        this.article_list = article_list;
    }

    /**
     * Getters and setters have no checks, so any value, including null or a negative count, is
     * stored as given. Java serialization of this bean also writes share_detail,
     * follow_state_detail, user_info and ui; if the object in any of them is not Serializable,
     * writing fails with NotSerializableException. No serialVersionUID is declared, so the stream
     * identifier is computed from the class shape, and adding, removing or retyping a field makes
     * earlier serialized copies unreadable.
     */
    public static class DetailBean implements Serializable {

        private String title;
        private String content;
        private String js;
        private String css;
        /**
         * Nested beans such as quan, status and business_info stay null unless set; there is no
         * default instance.
         */
        private QuanBean quan;
        private StatusBean status;
        private String button_text;
        private String agreement;
        /**
         * Both version bounds are plain text. String.compareTo puts "10.2" before "9.1" because it
         * compares character by character, so any range check has to parse each part as a number.
         */
        private String max_version;
        private String min_version;
        private String cover_img_url;
        /**
         * Kept as one unparsed string; nothing here splits it into a start and an end.
         */
        private String time_range;
        /**
         * come_from, come_from_str and come_from_id are three separate fields. Nothing in this
         * class keeps them consistent, so updating one leaves the others unchanged.
         */
        private String come_from;
        private String come_from_str;
        private String summary;
        /**
         * The read and like counts are strings, while article_num and choice_num are ints.
         * Arithmetic on these two needs Integer.parseInt, which throws NumberFormatException on
         * null, empty or non-numeric text.
         */
        private String read_num;
        private String like_num;
        /**
         * Primitive ints default to 0, so an unset count cannot be told apart from a real zero.
         */
        private int article_num;
        private int choice_num;
        private String topic_id;
        /**
         * follow_state and follow_state_detail are stored independently; setting one does not
         * update the other.
         */
        private String follow_state;
        private ShareInfo share_detail;
        private FollowStateDetailInfo follow_state_detail;
        private UserInfo user_info;
        /**
         * is_business is an int flag with no link to business_info. business_info may still be
         * null when the flag is nonzero, or set when it is zero, so check the object itself before
         * reading it.
         */
        private int is_business;
        private BusinessInfoBean business_info;
        /**
         * Kept apart from title; neither is derived from the other.
         */
        private String title_content;
        private String label;
        /**
         * Getter and setter pass the same list reference through, so edits to the returned list
         * change this bean.
         */
        private List<String> img_source;
        private String statis_link;
        /**
         * Like attend_button, this is an int flag whose unset value is 0; nothing here restricts
         * it to 0 or 1.
         */
        private int is_popup;
        private UiInfo ui;
        /**
         * A second style string kept beside css; this class does not choose between the two.
         */
        private String iphonex_css;
        private int come_from_id;
        private int attend_button;

        /**
         * Width and height default to 0. A caller computing an aspect ratio must guard against a
         * zero height: 750 / 0 in int arithmetic throws ArithmeticException, and 750f / 0 gives
         * Infinity.
         */
        private int cover_img_width;
        private int cover_img_height;

        public int getCover_img_width() {
            return cover_img_width;
        }

        public void setCover_img_width(int cover_img_width) {
            this.cover_img_width = cover_img_width;
        }

        public int getCover_img_height() {
            return cover_img_height;
        }

        public void setCover_img_height(int cover_img_height) {
            this.cover_img_height = cover_img_height;
        }

        public String getAgreement() {
            return agreement;
        }

        public void setAgreement(String agreement) {
            this.agreement = agreement;
        }

        public int getAttend_button() {
            return attend_button;
        }

        public void setAttend_button(int attend_button) {
            this.attend_button = attend_button;
        }

        public UiInfo getUi() {
            return ui;
        }

        public void setUi(UiInfo ui) {
            this.ui = ui;
        }

        public int getIs_popup() {
            return is_popup;
        }

        public void setIs_popup(int is_popup) {
            this.is_popup = is_popup;
        }

        public String getStatis_link() {
            return statis_link;
        }

        public void setStatis_link(String statis_link) {
            this.statis_link = statis_link;
        }

        public List<String> getImg_source() {
            return img_source;
        }

        public void setImg_source(List<String> img_source) {
            this.img_source = img_source;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getJs() {
            return js;
        }

        public void setJs(String js) {
            this.js = js;
        }

        public String getCss() {
            return css;
        }

        public void setCss(String css) {
            this.css = css;
        }

        public QuanBean getQuan() {
            return quan;
        }

        public void setQuan(QuanBean quan) {
            this.quan = quan;
        }

        public StatusBean getStatus() {
            return status;
        }

        public void setStatus(StatusBean status) {
            this.status = status;
        }

        public String getButton_text() {
            return button_text;
        }

        public void setButton_text(String button_text) {
            this.button_text = button_text;
        }

        public String getMax_version() {
            return max_version;
        }

        public void setMax_version(String max_version) {
            this.max_version = max_version;
        }

        public String getMin_version() {
            return min_version;
        }

        public void setMin_version(String min_version) {
            this.min_version = min_version;
        }

        public String getCover_img_url() {
            return cover_img_url;
        }

        public void setCover_img_url(String cover_img_url) {
            this.cover_img_url = cover_img_url;
        }

        public String getTime_range() {
            return time_range;
        }

        public void setTime_range(String time_range) {
            this.time_range = time_range;
        }

        public String getCome_from() {
            return come_from;
        }

        public void setCome_from(String come_from) {
            this.come_from = come_from;
        }

        public String getCome_from_str() {
            return come_from_str;
        }

        public void setCome_from_str(String come_from_str) {
            this.come_from_str = come_from_str;
        }

        public String getSummary() {
            return summary;
        }

        public void setSummary(String summary) {
            this.summary = summary;
        }

        public String getRead_num() {
            return read_num;
        }

        public void setRead_num(String read_num) {
            this.read_num = read_num;
        }

        public String getLike_num() {
            return like_num;
        }

        public void setLike_num(String like_num) {
            this.like_num = like_num;
        }

        public int getArticle_num() {
            return article_num;
        }

        public void setArticle_num(int article_num) {
            this.article_num = article_num;
        }

        public int getChoice_num() {
            return choice_num;
        }

        public void setChoice_num(int choice_num) {
            this.choice_num = choice_num;
        }

        public String getTopic_id() {
            return topic_id;
        }

        public void setTopic_id(String topic_id) {
            this.topic_id = topic_id;
        }

        public String getFollow_state() {
            return follow_state;
        }

        public void setFollow_state(String follow_state) {
            this.follow_state = follow_state;
        }

        public ShareInfo getShare_detail() {
            return share_detail;
        }

        public void setShare_detail(ShareInfo share_detail) {
            this.share_detail = share_detail;
        }

        public FollowStateDetailInfo getFollow_state_detail() {
            return follow_state_detail;
        }

        public void setFollow_state_detail(FollowStateDetailInfo follow_state_detail) {
            this.follow_state_detail = follow_state_detail;
        }

        public UserInfo getUser_info() {
            return user_info;
        }

        public void setUser_info(UserInfo user_info) {
            this.user_info = user_info;
        }

        public int getIs_business() {
            return is_business;
        }

        public void setIs_business(int is_business) {
            this.is_business = is_business;
        }

        public BusinessInfoBean getBusiness_info() {
            return business_info;
        }

        public void setBusiness_info(BusinessInfoBean business_info) {
            this.business_info = business_info;
        }

        public String getTitle_content() {
            return title_content;
        }

        public void setTitle_content(String title_content) {
            this.title_content = title_content;
        }

        public String getLabel() {
            return label;
        }

        public void setLabel(String label) {
            this.label = label;
        }

        public int getCome_from_id() {
            return come_from_id;
        }

        public void setCome_from_id(int come_from_id) {
            this.come_from_id = come_from_id;
        }

        public String getIphonex_css() {
            return iphonex_css;
        }

        public void setIphonex_css(String iphonex_css) {
            this.iphonex_css = iphonex_css;
        }

        /**
         * Holds its own cover_img_url, separate from the one on DetailBean. The two can differ,
         * and neither falls back to the other.
         */
        public static class QuanBean implements Serializable {

            private String quan_id;
            private String cover_img_url;
            private String name;
            private String quan_icon;

            public String getQuan_id() {
                return quan_id;
            }

            public void setQuan_id(String quan_id) {
                this.quan_id = quan_id;
            }

            public String getCover_img_url() {
                return cover_img_url;
            }

            public void setCover_img_url(String cover_img_url) {
                this.cover_img_url = cover_img_url;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getQuan_icon() {
                return quan_icon;
            }

            public void setQuan_icon(String quan_icon) {
                this.quan_icon = quan_icon;
            }
        }

        /**
         * status_code and status_text are independent fields. Setting the code does not change the
         * text, so both must be set together to stay consistent.
         */
        public static class StatusBean implements Serializable {
            /**
             * status_code : 1
             * status_text : 进行中
             */

            private int status_code;
            private String status_text;

            public int getStatus_code() {
                return status_code;
            }

            public void setStatus_code(int status_code) {
                this.status_code = status_code;
            }

            public String getStatus_text() {
                return status_text;
            }

            public void setStatus_text(String status_text) {
                this.status_text = status_text;
            }
        }


        /**
         * Groups a shoot entry and a clip entry, each made of a uri, a text and an int, plus an
         * optional video list; every value is read and written as given.
         */
        public static class BusinessInfoBean implements Serializable {
            /**
             * video_list : []
             * shoot_uri :
             * shoot_text :
             * shoot_botton : 0
             * clip_uri :
             * clip_text :
             * clip_botton : 0
             */

            private String shoot_uri;
            private String shoot_text;
            /**
             * An int that reads 0 when never set, the same as clip_botton.
             */
            private int shoot_botton;
            private String clip_uri;
            private String clip_text;
            private int clip_botton;
            /**
             * Null until set, even though an empty list is also a possible value, so loop over it
             * only after a null check. The getter returns the stored list itself.
             */
            private List<VideoListBean> video_list;

            public String getShoot_uri() {
                return shoot_uri;
            }

            public void setShoot_uri(String shoot_uri) {
                this.shoot_uri = shoot_uri;
            }

            public String getShoot_text() {
                return shoot_text;
            }

            public void setShoot_text(String shoot_text) {
                this.shoot_text = shoot_text;
            }

            public int getShoot_botton() {
                return shoot_botton;
            }

            public void setShoot_botton(int shoot_botton) {
                this.shoot_botton = shoot_botton;
            }

            public String getClip_uri() {
                return clip_uri;
            }

            public void setClip_uri(String clip_uri) {
                this.clip_uri = clip_uri;
            }

            public String getClip_text() {
                return clip_text;
            }

            public void setClip_text(String clip_text) {
                this.clip_text = clip_text;
            }

            public int getClip_botton() {
                return clip_botton;
            }

            public void setClip_botton(int clip_botton) {
                this.clip_botton = clip_botton;
            }

            public List<VideoListBean> getVideo_list() {
                return video_list;
            }

            public void setVideo_list(List<VideoListBean> video_list) {
                this.video_list = video_list;
            }

            /**
             * width and height are ints defaulting to 0, so sizing a player from them must handle
             * a missing size before dividing.
             */
            public static class VideoListBean implements Serializable {
                private String video_url;
                private String cover_img_url;
                private int width;
                private int height;

                public String getVideo_url() {
                    return video_url;
                }

                public void setVideo_url(String video_url) {
                    this.video_url = video_url;
                }

                public String getCover_img_url() {
                    return cover_img_url;
                }

                public void setCover_img_url(String cover_img_url) {
                    this.cover_img_url = cover_img_url;
                }

                public int getWidth() {
                    return width;
                }

                public void setWidth(int width) {
                    this.width = width;
                }

                public int getHeight() {
                    return height;
                }

                public void setHeight(int height) {
                    this.height = height;
                }
            }
        }
    }
}
