package com.elnenor.socialitylib.bean.mqtt;

import java.io.Serializable;

/**
 * The token the chat connection logs in with: expire_in is its lifetime, access_key its key.
 */
public class ImTokenInfo implements Serializable {
    public String access_token;
    public long expire_in;
    public String identify;
    public String access_key;
}
