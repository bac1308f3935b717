/*
 * One fan of the user: id, nickname, avatar, time added and follow state, all as strings with
 * plain getters and setters.
 */
package com.velrivex.common.bean.news;

import com.velrivex.common.bean.BaseInfo;

/**
 * One fan of the user.
 */
public class FansBean extends BaseInfo {
    private String user_id;
    private String nickname;
    private String avatar;
    /**
     * The time is kept as an unparsed string.
     */
    private String add_time;
    /**
     * The follow state is a String, so checks compare text; nothing here gives it a meaning.
     */
    private String follow_state;

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getAdd_time() {
        return add_time;
    }

    public void setAdd_time(String add_time) {
        this.add_time = add_time;
    }

    public String getFollow_state() {
        return follow_state;
    }

    public void setFollow_state(String follow_state) {
        this.follow_state = follow_state;
    }
}
