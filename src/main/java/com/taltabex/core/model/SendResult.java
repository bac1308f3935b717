// The IM client's answer to a send: whether the server took the message, and its number.
package com.taltabex.core.model;

public class SendResult {
    public final boolean success;
    public final String msgId;

    public SendResult(boolean success, String msgId) {
        this.success = success;
        this.msgId = msgId;
    }
}
