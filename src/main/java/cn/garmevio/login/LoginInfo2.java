package cn.garmevio.login;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import cn.garmevio.loginlibs.data.AccessToken;
import data.account.http.bean.RegisterCodeRequest;

/**
 * What a login or registration step hands to the next: the tokens (AccessToken), the phone and
 * area code, the checked registration, and what the service said of the user.
 */
public class LoginInfo2 extends AccessToken {
    public String phone;
    public String mobile;
    public String countryCode;
    public String areaCode;
    public String verifyCode;
    public String avatarUrl;
    public String userIcon;
    public String nickname;
    public RegisterCodeRequest registerCode;
    /** The account is a VIP member. */
    public boolean isMember;
    /** The account was made by this login. */
    public boolean isFirstLogin;

    /**
     * Reads a login answer's data: userId, accessToken, refreshToken, expireTime, and when present
     * mobile, zoneNum, isMember, isFirstLogin, nickname, userIcon. False without userId or accessToken.
     */
    @Override
    public boolean parse(String result) {
        JSONObject json;
        try {
            json = JSON.parseObject(result);
        } catch (Exception e) {
            return false;
        }
        if (json == null || !json.containsKey("userId") || !json.containsKey("accessToken")) {
            return false;
        }
        userId = json.getString("userId");
        accessToken = json.getString("accessToken");
        refreshToken = json.getString("refreshToken");
        expireTime = json.getString("expireTime");
        mobile = json.getString("mobile");
        if (json.containsKey("zoneNum")) {
            areaCode = json.getString("zoneNum");
            countryCode = areaCode;
        }
        nickname = json.getString("nickname");
        userIcon = json.getString("userIcon");
        isMember = json.getBooleanValue("isMember");
        isFirstLogin = json.getBooleanValue("isFirstLogin");
        return true;
    }

    /** A one-key (carrier) login answer: the same keys as parse. */
    public boolean parseValnoTo(String result) {
        return parse(result);
    }

    public boolean parseValnotoInfo(String result) {
        return parse(result);
    }
}
