/*
 * Holds one sale item: an image url, a current and an old price, a goods id, a credit and an int
 * goodsStatus, each with an unchecked getter and setter.
 */
package com.elnenor.beautymall.bean.homepage;

public class FlashSaleBean {
    private String imageUrl;
    private double price;
    private double oldPrice;
    private long goodsId;
    /**
     * credit is a double here, so it can hold fractional values; goodsStatus is a bare int with no
     * range enforced by this class.
     */
    private double credit;
    private int goodsStatus;

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public double getOldPrice() {
        return oldPrice;
    }

    public void setOldPrice(double oldPrice) {
        this.oldPrice = oldPrice;
    }

    public long getGoodsId() {
        return goodsId;
    }

    public void setGoodsId(long goodsId) {
        this.goodsId = goodsId;
    }

    public double getCredit() {
        return credit;
    }

    public void setCredit(double credit) {
        this.credit = credit;
    }

    public int getGoodsStatus() {
        return goodsStatus;
    }

    public void setGoodsStatus(int goodsStatus) {
        this.goodsStatus = goodsStatus;
    }
}
