package com.elnenor.socialitylib.model;

import java.io.Serializable;

/**
 * The reply to logging in to the social backend.
 */
public class LoginInfo implements Serializable {
    public String user_id;
    public String access_token;
}
