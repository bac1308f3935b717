package com.elnenor.socialitylib.bean.engagemntmodel;

import java.io.Serializable;

/**
 * One user of the chat list.
 */
public class MatchUser implements Serializable {
    public String user_id;
    public String nickname;
    public String user_icon;
}
