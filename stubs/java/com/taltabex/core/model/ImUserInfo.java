// Stand-in for the IM SDK's user record (the chat server's client library is not served).
package com.taltabex.core.model;

public class ImUserInfo {
    public String userId;
    public String nickname;
    public String avatar;
    public int onlineState;
    public int blocked;
}
