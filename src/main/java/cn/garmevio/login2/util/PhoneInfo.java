/*
 * Holder for phone login fields; the country code starts as "86".
 */
package cn.garmevio.login2.util;

public class PhoneInfo {
    public String phone;
    public String verifyCode;
    public String countryCode = "86";
    public String password;
    public String userId;
}
