/*
 * Holds one goods entry as public fields filled once by the constructor, with no getters or
 * checks. goodsId is a boxed Long, so a primitive long such as DiscountBean.RowsBean's is
 * auto-boxed when passed in, and the field can also be null.
 */
package com.elnenor.beautymall.bean;

/**
 * 优惠券可用商品列表的一项
 */
public class DiscountGoodsBean {

    public Long goodsId;
    public String title;
    public String picUrl;
    public double marketPrice;
    public double price;
    public double credit;
    public int status;
    public int costType;

    public DiscountGoodsBean(Long goodsId, String title, String picUrl, double marketPrice, double price,
                             double credit, int status, int costType) {
        this.goodsId = goodsId;
        this.title = title;
        this.picUrl = picUrl;
        this.marketPrice = marketPrice;
        this.price = price;
        this.credit = credit;
        this.status = status;
        this.costType = costType;
    }
}
