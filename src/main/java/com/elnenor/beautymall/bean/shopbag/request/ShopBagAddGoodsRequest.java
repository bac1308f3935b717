/*
 * Describes adding a quantity of one sku to a user's bag, with the timestamp and sign that go with
 * it. Values go in through constructors or setters. There are no accessors for appChannel or
 * distributorUserId, so within this class those two are written only by the seven-argument
 * constructor.
 */
package com.elnenor.beautymall.bean.shopbag.request;

public class ShopBagAddGoodsRequest {

    private String userId;
    /**
     * Not range-checked; zero or negative values pass through unchanged.
     */
    private int quantity;
    private long timestamp;
    private String sign;
    private long skuId;
    private String appChannel;
    private String distributorUserId; // 推荐人id

    public ShopBagAddGoodsRequest() {
    }

    /**
     * Leaves appChannel and distributorUserId null. In both constructors skuId comes before
     * quantity, and sign follows them.
     */
    public ShopBagAddGoodsRequest(String userId, long timestamp, long skuId, int quantity, String sign) {
        this.userId = userId;
        this.timestamp = timestamp;
        this.skuId = skuId;
        this.quantity = quantity;
        this.sign = sign;
    }

    public ShopBagAddGoodsRequest(String userId, long timestamp, long skuId, int quantity, String sign, String appChannel, String distributorUserId) {
        this.userId = userId;
        this.timestamp = timestamp;
        this.skuId = skuId;
        this.quantity = quantity;
        this.sign = sign;
        this.appChannel = appChannel;
        this.distributorUserId = distributorUserId;
    }

    public int getQuantity() {
        return quantity;
    }

    public String getSign() {
        return sign;
    }

    public long getSkuId() {
        return skuId;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public String getUserId() {
        return userId;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public void setSkuId(long skuId) {
        this.skuId = skuId;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
