/*
 * Holds the values for one goods item in a single mutable object: prices, credit costs, counts,
 * identifiers, a URL and text fields. Each field is read and written through its own getter and
 * setter pair. No method checks or links the values, so the setters accept any number, including
 * negatives and zero, and any string, including null. Fields that are never set keep the Java
 * defaults: 0 for numbers and null for strings.
 */
package com.elnenor.beautymall.bean.beauty_mall;

public class GoodsDetailPopBean {
    private double marketPrice;
    private double flashPrice;
    private int flashCredit;
    /**
     * Held as an int, unlike costMoney, which is a double, so this amount can carry no fractional
     * part; a value such as 9.9 would have to be rounded before it is set.
     */
    private int costMoney_direct_buy;
    private int costType;
    private int buyCount;
    private String url;
    private String specifition;
    /**
     * goodsId is a long while skuId below is an int, so a sku id above 2147483647 cannot be
     * stored; a goodsId of 0 cannot be told apart from one that was never set.
     */
    private long goodsId;
    private String name;
    private double costMoney;
    private int costCredit;
    private int remainCount;
    private int skuId;

    public double getMarketPrice() {
        return marketPrice;
    }

    public void setMarketPrice(double marketPrice) {
        this.marketPrice = marketPrice;
    }

    public double getFlashPrice() {
        return flashPrice;
    }

    public void setFlashPrice(double flashPrice) {
        this.flashPrice = flashPrice;
    }

    public int getFlashCredit() {
        return flashCredit;
    }

    public void setFlashCredit(int flashCredit) {
        this.flashCredit = flashCredit;
    }

    public int getCostMoney_direct_buy() {
        return costMoney_direct_buy;
    }

    public void setCostMoney_direct_buy(int costMoney_direct_buy) {
        this.costMoney_direct_buy = costMoney_direct_buy;
    }

    public int getCostType() {
        return costType;
    }

    public void setCostType(int costType) {
        this.costType = costType;
    }

    public int getBuyCount() {
        return buyCount;
    }

    public void setBuyCount(int buyCount) {
        this.buyCount = buyCount;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getSpecifition() {
        return specifition;
    }

    public void setSpecifition(String specifition) {
        this.specifition = specifition;
    }

    public long getGoodsId() {
        return goodsId;
    }

    public void setGoodsId(long goodsId) {
        this.goodsId = goodsId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public double getCostMoney() {
        return costMoney;
    }

    public void setCostMoney(double costMoney) {
        this.costMoney = costMoney;
    }

    public int getCostCredit() {
        return costCredit;
    }

    public void setCostCredit(int costCredit) {
        this.costCredit = costCredit;
    }

    public int getRemainCount() {
        return remainCount;
    }

    public void setRemainCount(int remainCount) {
        this.remainCount = remainCount;
    }

    public int getSkuId() {
        return skuId;
    }

    public void setSkuId(int skuId) {
        this.skuId = skuId;
    }
}
