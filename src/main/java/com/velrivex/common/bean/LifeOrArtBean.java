/*
 * Implements IListWrapper over ListBean entries, so code written against IListWrapper can read and
 * replace the list without knowing this type. Each entry carries a cover, title, partake text,
 * link, description and a list of Users. All fields are private behind getters and setters that
 * store and return references, not copies.
 */
package com.velrivex.common.bean;

import java.util.List;

public class LifeOrArtBean implements IListWrapper<LifeOrArtBean.ListBean> {

    private List<ListBean> list;

    /**
     * Returns the exact list set last, or null if none was set.
     */
    @Override
    public List<ListBean> getList() {
        return list;
    }

    @Override
    public void setList(List<ListBean> list) {
        this.list = list;
    }

    /**
     * User summary attached to an entry: nickname, id and icon URL, all as strings.
     */
    public static class Users {

        private String nickname;
        private String user_id;
        private String user_icon;

        public String getNickname() {
            return nickname;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public String getUser_id() {
            return user_id;
        }

        public void setUser_id(String user_id) {
            this.user_id = user_id;
        }

        public String getUser_icon() {
            return user_icon;
        }

        public void setUser_icon(String user_icon) {
            this.user_icon = user_icon;
        }
    }

    public static class ListBean {

        private String cover_img_url;
        private String title;
        /**
         * partake is kept as a string rather than a number.
         */
        private String partake;
        private String uri;
        private String desc;
        private List<Users> users;

        public String getCover_img_url() {
            return cover_img_url;
        }

        public void setCover_img_url(String cover_img_url) {
            this.cover_img_url = cover_img_url;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getPartake() {
            return partake;
        }

        public void setPartake(String partake) {
            this.partake = partake;
        }

        public String getUri() {
            return uri;
        }

        public void setUri(String uri) {
            this.uri = uri;
        }

        public String getDesc() {
            return desc;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        public List<Users> getUsers() {
            return users;
        }

        /**
         * Stores the caller's list itself; later changes to that list appear here.
         */
        public void setUsers(List<Users> users) {
            this.users = users;
        }
    }
}
