/*
 * Carries a coupon delete request: the signature, timestamp, app channel, user id and the ids to
 * delete, all set through the constructor or the setters.
 */
package com.elnenor.datingwalletlib.coupon.javabean.request;

public class JBCouponsDeleteJson {
    private String sign;
    private String timestamp;
    private String appChannel;
    private String userId;
    /**
     * Boxed Integer elements, so the array and any element in it may be null.
     */
    private Integer[] ids;

    public JBCouponsDeleteJson() {
    }

    /**
     * Four of the five arguments are Strings, so passing sign, timestamp, appChannel and userId
     * out of order still compiles.
     */
    public JBCouponsDeleteJson(String sign, String timestamp, String appChannel, String userId, Integer[] ids) {
        this.sign = sign;
        this.timestamp = timestamp;
        this.appChannel = appChannel;
        this.userId = userId;
        this.ids = ids;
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

    public String getAppChannel() {
        return appChannel;
    }

    public void setAppChannel(String appChannel) {
        this.appChannel = appChannel;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public Integer[] getIds() {
        return ids;
    }

    public void setIds(Integer[] ids) {
        this.ids = ids;
    }
}
