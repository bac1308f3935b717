package data.account.http.bean;

/**
 * A checked registration: the phone, its code, and the new account's id and token the service gave.
 */
public class RegisterCodeRequest {
    public String countryCode;
    public String phone;
    public String verifyCode;
    public String userId;
    public String token;
}
