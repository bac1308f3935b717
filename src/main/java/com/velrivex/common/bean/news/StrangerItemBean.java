/*
 * A chat row for a user the viewer does not follow: user id and name, avatar, content, time and an
 * unread count. Unlike the snake_case beans in this package, its fields use camelCase names. The
 * unread count is a plain int with no bound, so a negative value is stored as given.
 */
package com.velrivex.common.bean.news;

import com.velrivex.common.bean.BaseInfo;

/**
 * A chat with a user the viewer does not follow.
 */
public class StrangerItemBean extends BaseInfo {
    private String userId;
    private String userName;
    private String avatar;
    private String content;
    /**
     * The time is a String and is not parsed.
     */
    private String time;
    private int unreadCount;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public int getUnreadCount() {
        return unreadCount;
    }

    public void setUnreadCount(int unreadCount) {
        this.unreadCount = unreadCount;
    }
}
