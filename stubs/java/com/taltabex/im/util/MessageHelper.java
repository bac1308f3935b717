// Stand-in for the IM SDK's message helper (the chat server's client library is not served).
package com.taltabex.im.util;

import com.taltabex.core.model.ImMessage;

public class MessageHelper {

    /** A message with no time of its own (a tips row) shows no time line. */
    public static boolean isTimeHidden(ImMessage message) {
        return message == null || message.time <= 0;
    }
}
