/*
 * Groups a hot-channel response: category entries, topics that each carry their own
 * ArticleDetailInfo list, and a hot-topic block holding a text and TopicInfo items.
 */
package com.velrivex.common.bean;

import java.util.ArrayList;
import java.util.List;

public class HotChannelBean extends BaseInfo {

    public ArrayList<CategoryBean> category_list;
    public ArrayList<TopicBean> topic_list;
    public HotTopicData hot_topic_list;

    public static class TopicBean extends BaseInfo {

        public String title;
        public String topic_id;
        public String uri;
        /**
         * is_follow is an int here, unlike the string is_follow in FollowTopicBean.
         */
        public int is_follow;
        public ArrayList<ArticleDetailInfo> article_list;

    }

    public static class CategoryBean extends BaseInfo {

        public int layout;
        public String id;
        public String title;
        public String uri;
        public String show_page;
        public String cover_img_url;

    }

    public static class HotTopicData extends BaseInfo {

        public String text;
        public List<TopicInfo> list;
    }
}
