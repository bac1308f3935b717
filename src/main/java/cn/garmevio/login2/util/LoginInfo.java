package cn.garmevio.login2.util;

/**
 * The phone login's state between its steps: the phone (PhoneInfo), its area code, and the user
 * the steps signed in or bind to.
 */
public class LoginInfo extends PhoneInfo {
    public String areaCode = "86";
    public String accessToken;
}
