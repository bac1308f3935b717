package com.velrivex.common.mqtt_v2;

/**
 *  群聊管理
 */
public class GroupChatManager {

}
