/*
 * Ranked topic list plus web share data. Each entry holds its link, colours, titles, follow flag,
 * cover images and users.
 */
package com.velrivex.common.bean;

import java.util.ArrayList;

public class TopicRankListBean {

    public ArrayList<TopicListBean> list;

    public ShareInfo share_info_web;

    public static class TopicListBean {

        public String uri;
        public String bgcolor;
        public String title;
        public String sub_title;
        public int topic_id;
        public ArrayList<CoverImgListBean> cover_img_list;
        public ArrayList<UserInfo> users;
        public int is_follow;

        /**
         * Wraps a single cover URL so each list element is an object.
         */
        public static class CoverImgListBean {
            public String cover_img_url;
        }
    }
}
