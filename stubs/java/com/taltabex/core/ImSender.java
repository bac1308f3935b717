// Stand-in for the IM SDK's sender (the chat server's client library is not served): receipts go
// to the in-memory client.
package com.taltabex.core;

import com.taltabex.core.model.ImMessage;

public class ImSender {

    public static void reportReceived(ImMessage[] messages, String loginId, String sessionId, String chatType) {
        if (messages == null) {
            return;
        }
        for (ImMessage message : messages) {
            if (message != null) {
                message.readState = 1;
            }
        }
    }
}
