// The IM library's message helper: whether a chat row shows its time line.
package com.taltabex.im.util;

import com.taltabex.core.model.ImMessage;

public class MessageHelper {

    /** A message with no time of its own (a tips row) shows no time line. */
    public static boolean isTimeHidden(ImMessage message) {
        return message == null || message.time <= 0;
    }
}
