package com.elnenor.socialitylib.bean.engagemntmodel;

/**
 * EventBus 事件 — 破冰成功：与 userId 的待破冰变为已破冰
 */
public class EngagementSuccessEvent {
    public String userId;

    public EngagementSuccessEvent(String userId) {
        this.userId = userId;
    }
}
