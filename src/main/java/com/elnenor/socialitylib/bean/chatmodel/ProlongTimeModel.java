package com.elnenor.socialitylib.bean.chatmodel;

import java.io.Serializable;

/**
 * The reply to prolonging a chat: leave_time is the time left, in seconds.
 */
public class ProlongTimeModel implements Serializable {
    public String leave_time;
}
