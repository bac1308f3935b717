/*
 * Carries one cart entry id with the timestamp, sign and app channel sent alongside it, as a plain
 * bean with no checks.
 */
package com.elnenor.beautymall.bean.shopbag.request;

public class ShopBagAdd {

    private long cartId;
    private long timestamp;
    private String appChannel;
    private String sign;

    public ShopBagAdd() {
    }

    /**
     * Takes sign before appChannel, the reverse of the field order; the no-argument constructor
     * leaves cartId and timestamp at 0 and both strings null.
     */
    public ShopBagAdd(long cartId, long timestamp, String sign, String appChannel) {
        this.cartId = cartId;
        this.timestamp = timestamp;
        this.sign = sign;
        this.appChannel = appChannel;
    }

    public String getAppChannel() {
        return appChannel;
    }

    public long getCartId() {
        return cartId;
    }

    public String getSign() {
        return sign;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setAppChannel(String appChannel) {
        this.appChannel = appChannel;
    }

    public void setCartId(long cartId) {
        this.cartId = cartId;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }
}
