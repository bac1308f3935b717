package com.valnoto.cloud.login.sdk.common;

/**
 * Told the results of the SMS sign-in that replaces the one-key sign-in: the code was sent, or the
 * token was got (JSON texts with "status" and "message").
 */
public interface SmsLoginListener {
    void getCode(String result);

    void getToken(String result);
}
