package com.elnenor.socialitylib.model;

import java.io.Serializable;

/**
 * A refreshed access token of the social backend.
 */
public class TokenInfo implements Serializable {
    public String access_token;
}
