/*
 * Carries the user id, timestamp, app channel and sign for a bag listing request as a mutable
 * bean.
 */
package com.elnenor.beautymall.bean.shopbag.request;

public class ShopBagListRequest {

    /**
     * A long here, while the other request beans in this package hold userId as a String.
     */
    private long userId;
    private long timestamp;
    private String appChannel;
    private String sign;

    public ShopBagListRequest() {
    }

    /**
     * Like ShopBagAdd, takes sign before appChannel; the no-argument constructor leaves userId and
     * timestamp at 0.
     */
    public ShopBagListRequest(long userId, long timestamp, String sign, String appChannel) {
        this.userId = userId;
        this.timestamp = timestamp;
        this.sign = sign;
        this.appChannel = appChannel;
    }

    public String getAppChannel() {
        return appChannel;
    }

    public String getSign() {
        return sign;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public long getUserId() {
        return userId;
    }

    public void setAppChannel(String appChannel) {
        this.appChannel = appChannel;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }
}
