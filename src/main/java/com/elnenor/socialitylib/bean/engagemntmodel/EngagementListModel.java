/*
 * One-to-one conversation list: a page of UserInfo entries plus the total count. Each entry mixes
 * profile fields from the server with client-side state: one MQTT message, an unread count, a list
 * of recent MQTT messages and a long startTimeMillis.
 */
package com.elnenor.socialitylib.bean.engagemntmodel;

import com.taltabex.mqtt.entity.MQTTChatMsgVerS;

import java.util.ArrayList;

public class EngagementListModel {

    /**
     * 一对一对象列表
     */
    public ArrayList<UserInfo> models;
    /**
     * 一对一列表总数
     */
    public int total;

    public static class UserInfo {

        /**
         * 亲密度
         */
        public int intimacy;
        /**
         * 认证类型
         */
        public int authenticate;
        /**
         * 是否是新用户
         */
        public int is_new;
        /**
         * 官方账号
         */
        public int official;

        public MQTTChatMsgVerS mqttChatMsgVerS;

        /**
         * 会话类型
         */
        public int type;
        /**
         * 用户id
         */
        public String user_id;
        /**
         * 昵称
         */
        public String nick_name;
        /**
         * 用户的头像
         */
        public String user_icon;
        /**
         * 性别
         */
        public int sex;
        /**
         * VIP等级
         */
        public int vip_grade;
        /**
         * 未读消息数
         */
        public int unreadCount;
        /**
         * 离开时间
         */
        public int leave_time;
        /**
         * 添加时间
         */
        public int add_time;
        /**
         * Starts as an empty list, so it stays non-null unless deserialised JSON or other code
         * sets it to null.
         */
        public ArrayList<MQTTChatMsgVerS> lastMqttMsgs = new ArrayList<>();

        /**
         * Stored as a long, unlike leave_time and add_time, which are ints.
         */
        public long startTimeMillis;

    }
}
