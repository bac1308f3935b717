/*
 * Value holder for one product in a two-column goods floor. The three position fields are final
 * and set in the constructor. The product fields are filled by setters and stay null, 0 or 0.0
 * until set. GoodsItemViewBinder reads them to bind the card and reports floor and index when the
 * card is tapped.
 */
package com.elnenor.beautymall.ui.activities.homepage.item;

import com.elnenor.beautymall.views.multitype.HomeItem;

/**
 * 双列商品楼层里的一件商品：start 是楼层第一件商品在列表里的位置，floor 是楼层位置，index 是楼层里第几件
 */
public class GoodsItem implements HomeItem {
    /**
     * Together with floor and index this places the product: start is the list position of the
     * floor's first product, so a product's list position is start plus index.
     */
    public final int start;
    public final int floor;
    public final int index;
    private String name;
    private String imageUrl;
    private double marketPrice;
    /**
     * showMoney is shown with two decimals as the price; showCredit is appended as a whole number
     * of credits only when it is above 0.
     */
    private double showMoney;
    private double showCredit;
    private String cornerFlagText;
    /**
     * Passed to Color.parseColor when the card is bound; a null, empty or unparseable value leaves
     * the card white.
     */
    private String backgroundColor;
    private int goodsStatus;
    private long goodsId;

    public GoodsItem(int start, int floor, int index) {
        this.start = start;
        this.floor = floor;
        this.index = index;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public double getMarketPrice() {
        return marketPrice;
    }

    public void setMarketPrice(double marketPrice) {
        this.marketPrice = marketPrice;
    }

    public double getShowMoney() {
        return showMoney;
    }

    public void setShowMoney(double showMoney) {
        this.showMoney = showMoney;
    }

    public double getShowCredit() {
        return showCredit;
    }

    public void setShowCredit(double showCredit) {
        this.showCredit = showCredit;
    }

    public String getCornerFlagText() {
        return cornerFlagText;
    }

    public void setCornerFlagText(String cornerFlagText) {
        this.cornerFlagText = cornerFlagText;
    }

    public String getBackgroundColor() {
        return backgroundColor;
    }

    public void setBackgroundColor(String backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public int getGoodsStatus() {
        return goodsStatus;
    }

    public void setGoodsStatus(int goodsStatus) {
        this.goodsStatus = goodsStatus;
    }

    public long getGoodsId() {
        return goodsId;
    }

    public void setGoodsId(long goodsId) {
        this.goodsId = goodsId;
    }
}
