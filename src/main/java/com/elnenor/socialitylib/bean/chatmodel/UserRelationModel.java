/*
 * JSON bean in three parts, filled by field name: user and friend describe the chat's two sides,
 * and ship describes the match between them.
 */
package com.elnenor.socialitylib.bean.chatmodel;

import java.io.Serializable;

/**
 * The two people of a chat and the match between them. sex: 1 male, 2 female.
 */
public class UserRelationModel implements Serializable {
    public UserInfo user;
    /**
     * Has the same fields as UserInfo, plus offline_time, which is the only long field in this
     * model.
     */
    public FriendInfo friend;
    public ShipInfo ship;

    public static class UserInfo implements Serializable {
        public String nickname;
        public String user_icon;
        public int sex;
        public int sex_orientation;
    }

    public static class FriendInfo implements Serializable {
        public String nickname;
        public String user_icon;
        public int sex;
        public int sex_orientation;
        public long offline_time;
    }

    public static class ShipInfo implements Serializable {
        public int type;        //0 待接合，1 已匹配
        public int match_from;  //1 约会
        public int match_time;
        public int delay_time;
        public int expire_time;
    }
}
