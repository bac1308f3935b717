/*
 * Event object carrying only the id of the user whose countdown ended.
 */
package com.elnenor.socialitylib.bean.engagemntmodel;

/**
 * EventBus 事件 — 解除匹配倒计时结束：userId 的待破冰到期
 */
public class WaitCountDownEndEvent {
    public String userId;

    public WaitCountDownEndEvent(String userId) {
        this.userId = userId;
    }
}
