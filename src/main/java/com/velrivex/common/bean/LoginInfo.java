/*
 * Session data after login: tokens, profile fields and flags; isVip is a string, not a boolean.
 */
package com.velrivex.common.bean;

import java.io.Serializable;

/**
 * 登录信息
 */
public class LoginInfo implements Serializable {

    public String token;
    public String refreshToken;
    public String userId;
    public String nickname;
    public String userIcon;
    public String phoneNumber;
    public boolean isNewUser;
    public boolean isModify;
    public String isVip;
}
