// The IM client's record of a chat user.
package com.taltabex.core.model;

public class ImUserInfo {
    public String userId;
    public String nickname;
    public String avatar;
    public int onlineState;
    public int blocked;
}
