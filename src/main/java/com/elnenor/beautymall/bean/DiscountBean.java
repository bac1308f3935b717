/*
 * Holds a goods listing: an int code, then a DataBean with a list of RowsBean rows and an int
 * total. total is stored separately from rows, so it may differ from rows.size().
 */
package com.elnenor.beautymall.bean;

import java.util.List;

public class DiscountBean {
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
         * Same list reference that getRows returns; null when unset, which callers should tell
         * apart from an empty list.
         */
        private List<RowsBean> rows;
        /**
         * Independent of rows: setting rows does not update it, and unset it reads 0.
         */
        private int total;

        public List<RowsBean> getRows() {
            return rows;
        }

        public void setRows(List<RowsBean> rows) {
            this.rows = rows;
        }

        public int getTotal() {
            return total;
        }

        public void setTotal(int total) {
            this.total = total;
        }

        /**
         * Has the same eight fields as DiscountGoodsBean, except that goodsId here is a primitive
         * long that cannot be null, while DiscountGoodsBean uses a boxed Long.
         */
        public static class RowsBean {
            private long goodsId;
            private String title;
            private String picUrl;
            /**
             * marketPrice, price and credit are doubles, and no rounding is done here.
             */
            private double marketPrice;
            private double price;
            private double credit;
            /**
             * status and costType are raw ints with no checks.
             */
            private int status;
            private int costType;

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
    }
}
