/*
 * Holds a list of refundable items: an int code and a DataBean whose itemList contains
 * ItemListBean entries with typed numbers and ids. RequestRefundGoodsListBean has the same eleven
 * fields, all as Strings, plus tempNum. Moving an entry across therefore means converting each
 * number to text, and that bean's constructor then parses canRefundNum back to an int.
 */
package com.elnenor.beautymall.bean;

import java.util.List;

public class RefundGoodsListBean {
    private int code;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        /**
         * Declared through the qualified name DataBean.ItemListBean, which resolves to the nested
         * class below; null until set.
         */
        private List<DataBean.ItemListBean> itemList;

        public List<DataBean.ItemListBean> getItemList() {
            return itemList;
        }

        public void setItemList(List<DataBean.ItemListBean> itemList) {
            this.itemList = itemList;
        }

        public static class ItemListBean {
            /**
             * canRefundNum and num are separate ints; nothing here keeps canRefundNum at or below
             * num.
             */
            private int canRefundNum;
            /**
             * goodsId, itemId and skuId are longs, so they can hold ids past the int range, such
             * as 3000000000.
             */
            private long goodsId;
            private String goodsName;
            private long itemId;
            private int num;
            private String pic;
            /**
             * realCostCredit and realCostMoney are doubles; converted with String.valueOf they
             * give forms like "12.5", or "1.0E7" once a value reaches ten million, and such text
             * fails Integer.parseInt.
             */
            private double realCostCredit;
            private double realCostMoney;
            private long skuId;
            private String skuName;
            /**
             * totalDiscount is an int while the cost fields are doubles, so a fractional discount
             * cannot be stored here.
             */
            private int totalDiscount;

            public int getCanRefundNum() {
                return canRefundNum;
            }

            public void setCanRefundNum(int canRefundNum) {
                this.canRefundNum = canRefundNum;
            }

            public long getGoodsId() {
                return goodsId;
            }

            public void setGoodsId(long goodsId) {
                this.goodsId = goodsId;
            }

            public String getGoodsName() {
                return goodsName;
            }

            public void setGoodsName(String goodsName) {
                this.goodsName = goodsName;
            }

            public long getItemId() {
                return itemId;
            }

            public void setItemId(long itemId) {
                this.itemId = itemId;
            }

            public int getNum() {
                return num;
            }

            public void setNum(int num) {
                this.num = num;
            }

            public String getPic() {
                return pic;
            }

            public void setPic(String pic) {
                this.pic = pic;
            }

            public double getRealCostCredit() {
                return realCostCredit;
            }

            public void setRealCostCredit(double realCostCredit) {
                this.realCostCredit = realCostCredit;
            }

            public double getRealCostMoney() {
                return realCostMoney;
            }

            public void setRealCostMoney(double realCostMoney) {
                this.realCostMoney = realCostMoney;
            }

            public long getSkuId() {
                return skuId;
            }

            public void setSkuId(long skuId) {
                this.skuId = skuId;
            }

            public String getSkuName() {
                return skuName;
            }

            public void setSkuName(String skuName) {
                this.skuName = skuName;
            }

            public int getTotalDiscount() {
                return totalDiscount;
            }

            public void setTotalDiscount(int totalDiscount) {
                this.totalDiscount = totalDiscount;
            }
        }
    }
}
