package com.elnenor.socialitylib.bean.chatmodel;

import java.io.Serializable;

/**
 * The reply to giving a gift: the tips shown with the gift message.
 */
public class GradualGiftModel implements Serializable {
    public String incr_intimacy_tips;
    public String gift_reply_tips;
}
