package com.taltabex.mqtt.entity;

/**
 * The chat user's details sent to the chat server on connect (setUserInfo).
 */
public class UserInfo {
    public String user_id;
    public String nick_name;
    public String app_type;
    public String device_type;
    public String device_token;
    public String device_machine;
}
