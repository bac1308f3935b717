/*
 * A like or comment notice: a title, a time, the sending user's id, a which value, a source_exist
 * flag, a UserInfo and extra data. The extra data holds a comment text, a comment area link and a
 * MainBean with an id, content, an image and an is_video flag. Each level is null until set, so
 * reading the image goes through extra_data and then main, either of which may be missing.
 */
package com.velrivex.common.bean.news;

import com.velrivex.common.bean.BaseInfo;
import com.velrivex.common.bean.UserInfo;

/**
 * A like or comment notice.
 */
public class LikeAndCmtBean extends BaseInfo {
    private String title;
    private String add_time;
    private String send_user_id;
    /**
     * Kept as text and not interpreted in this class.
     */
    private String which;
    /**
     * An int flag whose values this class never checks.
     */
    private int source_exist;
    /**
     * Stored apart from send_user_id; nothing here keeps the two in step.
     */
    private UserInfo userinfo;
    private ExtraDataBean extra_data;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getAdd_time() {
        return add_time;
    }

    public void setAdd_time(String add_time) {
        this.add_time = add_time;
    }

    public String getSend_user_id() {
        return send_user_id;
    }

    public void setSend_user_id(String send_user_id) {
        this.send_user_id = send_user_id;
    }

    public String getWhich() {
        return which;
    }

    public void setWhich(String which) {
        this.which = which;
    }

    public int getSource_exist() {
        return source_exist;
    }

    public void setSource_exist(int source_exist) {
        this.source_exist = source_exist;
    }

    public UserInfo getUserinfo() {
        return userinfo;
    }

    public void setUserinfo(UserInfo userinfo) {
        this.userinfo = userinfo;
    }

    public ExtraDataBean getExtra_data() {
        return extra_data;
    }

    public void setExtra_data(ExtraDataBean extra_data) {
        this.extra_data = extra_data;
    }

    public static class ExtraDataBean extends BaseInfo {
        private String comment;
        private String comment_area_link;
        private MainBean main;

        public String getComment() {
            return comment;
        }

        public void setComment(String comment) {
            this.comment = comment;
        }

        public String getComment_area_link() {
            return comment_area_link;
        }

        public void setComment_area_link(String comment_area_link) {
            this.comment_area_link = comment_area_link;
        }

        public MainBean getMain() {
            return main;
        }

        public void setMain(MainBean main) {
            this.main = main;
        }

        public static class MainBean extends BaseInfo {
            private String id;
            private String content;
            private String img;
            /**
             * An int, not a boolean, so readers decide which values count as a video.
             */
            private int is_video;

            public String getImg() {
                return img;
            }

            public void setImg(String img) {
                this.img = img;
            }

            public int getIs_video() {
                return is_video;
            }

            public void setIs_video(int is_video) {
                this.is_video = is_video;
            }

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public String getContent() {
                return content;
            }

            public void setContent(String content) {
                this.content = content;
            }
        }

    }
}
