/*
 * Holds one refund line as eleven String fields plus a public int tempNum for the count picked
 * now. The full constructor copies each argument and then sets tempNum from canRefundNum, while
 * the no-argument constructor leaves tempNum at 0. Each setter changes only its own field, so a
 * later setCanRefundNum does not update tempNum.
 */
package com.elnenor.beautymall.bean;

public class RequestRefundGoodsListBean {
    /** 本次选中要退的件数 */
    public int tempNum;
    private String canRefundNum;
    private String goodsId;
    private String goodsName;
    private String itemId;
    private String num;
    private String pic;
    private String realCostCredit;
    private String realCostMoney;
    private String skuId;
    private String skuName;
    private String totalDiscount;

    public RequestRefundGoodsListBean() {
    }

    /**
     * Every value is taken as text, so numbers from RefundGoodsListBean must be converted first;
     * the parameter order matches the field list.
     */
    public RequestRefundGoodsListBean(String canRefundNum, String goodsId, String goodsName, String itemId, String num, String pic, String realCostCredit, String realCostMoney, String skuId, String skuName, String totalDiscount) {
        this.canRefundNum = canRefundNum;
        this.goodsId = goodsId;
        this.goodsName = goodsName;
        this.itemId = itemId;
        this.num = num;
        this.pic = pic;
        this.realCostCredit = realCostCredit;
        this.realCostMoney = realCostMoney;
        this.skuId = skuId;
        this.skuName = skuName;
        this.totalDiscount = totalDiscount;
        // All that may still be refunded, until the page picks fewer.
        try {
            // Integer.parseInt accepts only whole-number text: "3" gives 3 and "-2" gives -2, and
            // no check here stops a negative count, while "3.0", " 3" or null throw
            // NumberFormatException.
            this.tempNum = Integer.parseInt(canRefundNum);
        } catch (NumberFormatException e) {
            // Zero also covers overflow: "3000000000" is past Integer.MAX_VALUE, fails to parse
            // and lands here.
            this.tempNum = 0;
        }
    }

    public String getCanRefundNum() {
        return canRefundNum;
    }

    public void setCanRefundNum(String canRefundNum) {
        this.canRefundNum = canRefundNum;
    }

    public String getGoodsId() {
        return goodsId;
    }

    public void setGoodsId(String goodsId) {
        this.goodsId = goodsId;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public String getItemId() {
        return itemId;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public String getNum() {
        return num;
    }

    public void setNum(String num) {
        this.num = num;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public String getRealCostCredit() {
        return realCostCredit;
    }

    public void setRealCostCredit(String realCostCredit) {
        this.realCostCredit = realCostCredit;
    }

    public String getRealCostMoney() {
        return realCostMoney;
    }

    public void setRealCostMoney(String realCostMoney) {
        this.realCostMoney = realCostMoney;
    }

    public String getSkuId() {
        return skuId;
    }

    public void setSkuId(String skuId) {
        this.skuId = skuId;
    }

    public String getSkuName() {
        return skuName;
    }

    public void setSkuName(String skuName) {
        this.skuName = skuName;
    }

    public String getTotalDiscount() {
        return totalDiscount;
    }

    public void setTotalDiscount(String totalDiscount) {
        this.totalDiscount = totalDiscount;
    }
}
