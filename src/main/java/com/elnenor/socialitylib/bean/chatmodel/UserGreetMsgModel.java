package com.elnenor.socialitylib.bean.chatmodel;

import java.io.Serializable;

/**
 * The user's greeting, sent as the first message of a chat.
 */
public class UserGreetMsgModel implements Serializable {
    public String greeting_content;
}
