// The IM client's receipts: the messages shown are marked read (the connection confirms their
// delivery to the broker as they arrive).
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
