package com.elnenor.beautymall.bean.beauty_mall;

public class GoodsDetailPopBean {
    private double marketPrice;
    private int flashPrice;
    private int flashCredit;
    private int costMoney_direct_buy;
    private int costType;
    private int buyCount;
    private int remainCount;
    private String url;
    private String specifition;
    private String costCredit;
    private String costMoney;
    private int skuId;
    private long goodsId;
    private String name;

    public double getMarketPrice() {
        return marketPrice;
    }

    public void setMarketPrice(double marketPrice) {
        this.marketPrice = marketPrice;
    }

    public int getFlashPrice() {
        return flashPrice;
    }

    public void setFlashPrice(int flashPrice) {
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

    public int getRemainCount() {
        return remainCount;
    }

    public void setRemainCount(int remainCount) {
        this.remainCount = remainCount;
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

    public String getCostCredit() {
        return costCredit;
    }

    public void setCostCredit(String costCredit) {
        this.costCredit = costCredit;
    }

    public String getCostMoney() {
        return costMoney;
    }

    public void setCostMoney(String costMoney) {
        this.costMoney = costMoney;
    }

    public int getSkuId() {
        return skuId;
    }

    public void setSkuId(int skuId) {
        this.skuId = skuId;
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
}
