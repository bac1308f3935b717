/*
 * Holds a list of topic entries, each with cover images and a few users. Every field is private
 * behind a plain getter and setter. The list getters return the stored list itself, so a caller
 * that modifies the result changes the bean.
 */
package com.velrivex.common.bean;

import java.util.List;

public class FollowTopicBean {
    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    public void setList(List<ListBean> list) {
        this.list = list;
    }

    /**
     * One topic entry; is_follow is a string while tag_id is an int, so code reading is_follow
     * must compare text rather than numbers.
     */
    public static class ListBean {

        private String bgcolor;
        private List<CoverImgListBean> cover_img_list;
        private String is_follow;
        private String sub_title;
        private int tag_id;
        private String title;
        private String topic_id;
        private String uri;
        private List<UsersBean> users;

        public String getBgcolor() {
            return bgcolor;
        }

        /**
         * Returns the stored list, not a copy; it is null until it is set or filled.
         */
        public List<CoverImgListBean> getCover_img_list() {
            return cover_img_list;
        }

        public String getIs_follow() {
            return is_follow;
        }

        public String getSub_title() {
            return sub_title;
        }

        public int getTag_id() {
            return tag_id;
        }

        public String getTitle() {
            return title;
        }

        public String getTopic_id() {
            return topic_id;
        }

        public String getUri() {
            return uri;
        }

        /**
         * Returns the same instance that setUsers received; no copy is made.
         */
        public List<UsersBean> getUsers() {
            return users;
        }

        public void setBgcolor(String bgcolor) {
            this.bgcolor = bgcolor;
        }

        /**
         * Keeps the caller's list by reference, so later changes made through that list show in
         * this bean.
         */
        public void setCover_img_list(List<CoverImgListBean> cover_img_list) {
            this.cover_img_list = cover_img_list;
        }

        public void setIs_follow(String is_follow) {
            this.is_follow = is_follow;
        }

        public void setSub_title(String sub_title) {
            this.sub_title = sub_title;
        }

        public void setTag_id(int tag_id) {
            this.tag_id = tag_id;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setTopic_id(String topic_id) {
            this.topic_id = topic_id;
        }

        public void setUri(String uri) {
            this.uri = uri;
        }

        /**
         * Replaces the users list outright; passing null clears it.
         */
        public void setUsers(List<UsersBean> users) {
            this.users = users;
        }

        /**
         * Wraps one cover image URL per list element.
         */
        public static class CoverImgListBean {

            private String cover_img_url;

            public String getCover_img_url() {
                return cover_img_url;
            }

            public void setCover_img_url(String cover_img_url) {
                this.cover_img_url = cover_img_url;
            }
        }

        /**
         * Minimal user card: nickname, icon URL and user id, all strings.
         */
        public static class UsersBean {

            private String nickname;
            private String user_icon;
            private String user_id;

            public String getNickname() {
                return nickname;
            }

            public String getUser_icon() {
                return user_icon;
            }

            public String getUser_id() {
                return user_id;
            }

            public void setNickname(String nickname) {
                this.nickname = nickname;
            }

            public void setUser_icon(String user_icon) {
                this.user_icon = user_icon;
            }

            public void setUser_id(String user_id) {
                this.user_id = user_id;
            }
        }
    }
}
