package com.elnenor.beautymall.bean;

public class DiscountGoodsBean {
    private long goodsId;
    private String title;
    private String picUrl;
    private double marketPrice;
    private double price;
    private double credit;
    private int status;
    private int costType;

    public DiscountGoodsBean() {
    }

    public DiscountGoodsBean(long goodsId, String title, String picUrl, double marketPrice, double price, double credit, int status, int costType) {
        this.goodsId = goodsId;
        this.title = title;
        this.picUrl = picUrl;
        this.marketPrice = marketPrice;
        this.price = price;
        this.credit = credit;
        this.status = status;
        this.costType = costType;
    }

    public long getGoodsId() {
        return goodsId;
    }

    public void setGoodsId(long goodsId) {
        this.goodsId = goodsId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public double getMarketPrice() {
        return marketPrice;
    }

    public void setMarketPrice(double marketPrice) {
        this.marketPrice = marketPrice;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public double getCredit() {
        return credit;
    }

    public void setCredit(double credit) {
        this.credit = credit;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getCostType() {
        return costType;
    }

    public void setCostType(int costType) {
        this.costType = costType;
    }
}
