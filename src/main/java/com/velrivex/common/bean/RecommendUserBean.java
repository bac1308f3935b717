/*
 * Titled list of recommended users, each with a user profile, a background color, sample works and
 * a follow state that starts as "none".
 */
package com.velrivex.common.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class RecommendUserBean extends BaseInfo {

    private List<ListBean> list;
    public String title;

    public List<ListBean> getList() {
        return list;
    }

    public void setList(List<ListBean> list) {
        this.list = list;
    }

    public static class ListBean extends BaseInfo {

        private UserInfo user_info;
        private String bgcolor;
        /**
         * Gson fills article_list from either the more_img_arr key or the article_list key, and
         * writes it back under more_img_arr.
         */
        @SerializedName(value = "more_img_arr", alternate = {"article_list"})
        private List<ArticleDetailInfo> article_list;

        /**
         * Defaults to "none", so a new entry has a follow state even if none is provided.
         */
        private String follow_state = "none";

        public UserInfo getUser_info() {
            return user_info;
        }

        public void setUser_info(UserInfo user_info) {
            this.user_info = user_info;
        }

        public String getBgcolor() {
            return bgcolor;
        }

        public void setBgcolor(String bgcolor) {
            this.bgcolor = bgcolor;
        }

        public List<ArticleDetailInfo> getArticle_list() {
            return article_list;
        }

        public void setArticle_list(List<ArticleDetailInfo> article_list) {
            this.article_list = article_list;
        }

        public String getFollow_state() {
            return follow_state;
        }

        public void setFollow_state(String follow_state) {
            this.follow_state = follow_state;
        }

    }
}
