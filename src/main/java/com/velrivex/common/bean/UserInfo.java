/*
 * Holds a user's profile and relationship state. Identity is user_id alone, and equals and
 * hashCode are both built on it, so instances behave consistently in hash sets and as map keys.
 */
package com.velrivex.common.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class UserInfo implements Serializable {
    public String user_id;
    public String nickname;
    public String fans_count;
    public int chat_state; //"1"  1 是已互相关注（可私聊）;     2   我关注了对方（只能禁言）;  其他状态 9
    public String bgcolor;
    public String level;
    /**
     * With Gson, the JSON key user_icon fills this field and avatar is also accepted when reading.
     * Writing uses user_icon.
     */
    @SerializedName(value="user_icon", alternate = "avatar")
    public String avatar; // 头像地址
    public int is_vip; // 是否是达人： 1：是 0:不是
    public int has_vlog; //是否有vlog

    public String signature; //个性签名
    public String signature_placeholder; //个性签名默认观点

    public String location_name; //地理位置
    public String location_id; //地理位置id
    public String sex; //性别：  男，女

    public String protocol; //对应协议
    public String user_name;
    public int medal_life; //终身勋章是否有权益
    public String medal_life_icon; //终身勋章图标

    public String constellation; //星座

    public String birthday_year; //出生年
    public String birthday_month;
    public String birthday_day;

    public StateWithMeBean state_with_me;

    public UserIdents user_idents;
    public int is_main_thread_user;
    public UserInfo userinfo;
    public int isTopic; //是否是话题的创建者 0:否 1:是
    public String tagName;  //与我相关的标签
    public int show_type; //任务相关1为青铜，2为白银，3为黄金
    /**
     * Starts as the string none on a new instance.
     */
    public String follow_state = "none";

    /**
     * Two users are equal when their user_id values match, and the receiver's user_id must be
     * non-null. Anything that is not a UserInfo, null included, goes to Object.equals and yields
     * false.
     */
    @Override
    public boolean equals(Object o) {
        if (o instanceof UserInfo) {
            UserInfo other = (UserInfo) o;
            if (this.user_id.equals(other.user_id)) {
                return true;
            }
            return false;
        } else {
            return super.equals(o);
        }
    }

    @Override
    public int hashCode() {
        // A null id hashes to 0. This agrees with equals, because equal users share the same id
        // string.
        return user_id == null ? 0 : user_id.hashCode();
    }

    public static class StateWithMeBean implements Serializable{
        /*0200已拉群 0000 无状态 0201群已过 0102黑名单 0101双向关注
         *0001我关注Ta 0000 无状态 0001 Ta关注我 0000 无状态*/
        public int im_shield_state;

    }
}
