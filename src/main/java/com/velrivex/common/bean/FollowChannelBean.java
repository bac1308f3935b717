/*
 * One page of followed channels: the outer bean only wraps a list, and each ListBean entry carries
 * a channel's id, title, description, cover image url, uri and follow flag, all as strings. The
 * beans hold values only, and getters return the stored objects themselves.
 */
package com.velrivex.common.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of the channels a user follows.
 */
public class FollowChannelBean extends BaseInfo {
    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    public void setList(List<ListBean> list) {
        this.list = list;
    }

    /**
     * A different type from MoreRecomBean.ListBean despite the same simple name, so refer to it
     * through its outer class.
     */
    public static class ListBean extends BaseInfo {
        private String id;
        private String title;
        private String desc;
        private String cover_img_url;
        private String uri;
        /**
         * Kept as a String, not a boolean, so any check against it compares text.
         */
        private String is_follow;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getDesc() {
            return desc;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        public String getCover_img_url() {
            return cover_img_url;
        }

        public void setCover_img_url(String cover_img_url) {
            this.cover_img_url = cover_img_url;
        }

        public String getUri() {
            return uri;
        }

        public void setUri(String uri) {
            this.uri = uri;
        }

        public String getIs_follow() {
            return is_follow;
        }

        public void setIs_follow(String is_follow) {
            this.is_follow = is_follow;
        }
    }
}
