// Stand-in for the IM SDK's send result (the chat server's client library is not served).
package com.taltabex.core.model;

public class SendResult {
    public final boolean success;
    public final String msgId;

    public SendResult(boolean success, String msgId) {
        this.success = success;
        this.msgId = msgId;
    }
}
