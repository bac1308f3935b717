/*
 * Carries the five String values of a code-confirmation request: the user, the code they entered,
 * the app channel, a signature and a timestamp; the setters store each value as given, with no
 * checks.
 */
package com.elnenor.datingwalletlib.wallet.javebeans.walletverificationcode.postBean;

public class ConfirmVerificationPostBean {
    private String userId;
    private String verifyCode;
    private String appChannel;
    /**
     * Carried as given; this class neither computes the signature nor checks it against the other
     * fields.
     */
    private String sign;
    /**
     * Held as a String, not a number, so any formatting is up to the caller.
     */
    private String timestamp;

    public ConfirmVerificationPostBean() {
    }

    /**
     * All five parameters are Strings, so passing them in the wrong order still compiles; the
     * order is userId, verifyCode, appChannel, sign, timestamp.
     */
    public ConfirmVerificationPostBean(String userId, String verifyCode, String appChannel, String sign, String timestamp) {
        this.userId = userId;
        this.verifyCode = verifyCode;
        this.appChannel = appChannel;
        this.sign = sign;
        this.timestamp = timestamp;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getVerifyCode() {
        return verifyCode;
    }

    public void setVerifyCode(String verifyCode) {
        this.verifyCode = verifyCode;
    }

    public String getAppChannel() {
        return appChannel;
    }

    public void setAppChannel(String appChannel) {
        this.appChannel = appChannel;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }
}
