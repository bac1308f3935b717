/*
 * Event object carrying only the id of the user whose messages were read.
 */
package com.elnenor.socialitylib.bean.engagemntmodel;

/**
 * EventBus 事件 — 待破冰消息已读：userId 的未读消息已看过
 */
public class WaitEngagementReadEvent {
    public String userId;

    public WaitEngagementReadEvent(String userId) {
        this.userId = userId;
    }
}
