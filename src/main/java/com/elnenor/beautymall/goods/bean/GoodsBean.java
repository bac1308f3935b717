/*
 * Holds a paged goods list reply. An envelope with a code, a success flag and an untyped error
 * wraps a page record, which holds paging numbers and a list of goods items. Every class has only
 * plain getters and setters, so no value is checked or derived from another.
 */
package com.elnenor.beautymall.goods.bean;

import java.util.List;

public class GoodsBean {

    private int code;
    /**
     * Null until set; check it before reading the page.
     */
    private DataBeanX data;
    private Object error;
    private boolean success;


    public int getCode() {
        return code;
    }

    public DataBeanX getData() {
        return data;
    }

    public Object getError() {
        return error;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setData(DataBeanX data) {
        this.data = data;
    }

    public void setError(Object error) {
        this.error = error;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public static class DataBeanX {

        /**
         * Typed as Object, so any value can be stored; callers must cast it.
         */
        private Object orderByClause;
        /**
         * pageNum, pageSize, startNum, totalCount and totalPage are stored as given. Nothing
         * computes one from the others, so 45 items at 20 per page are not turned into 3 pages
         * here.
         */
        private int pageNum;
        private int pageSize;
        private int startNum;
        private int totalCount;
        private int totalPage;
        /**
         * Null until set. The list object itself is returned, not a copy, so changes made through
         * getData() change this record.
         */
        private List<DataBean> data;


        public Object getOrderByClause() {
            return orderByClause;
        }

        public int getPageNum() {
            return pageNum;
        }

        public int getPageSize() {
            return pageSize;
        }

        public int getStartNum() {
            return startNum;
        }

        public int getTotalCount() {
            return totalCount;
        }

        public int getTotalPage() {
            return totalPage;
        }

        public List<DataBean> getData() {
            return data;
        }

        public void setOrderByClause(Object orderByClause) {
            this.orderByClause = orderByClause;
        }

        public void setPageNum(int pageNum) {
            this.pageNum = pageNum;
        }

        public void setPageSize(int pageSize) {
            this.pageSize = pageSize;
        }

        public void setStartNum(int startNum) {
            this.startNum = startNum;
        }

        public void setTotalCount(int totalCount) {
            this.totalCount = totalCount;
        }

        public void setTotalPage(int totalPage) {
            this.totalPage = totalPage;
        }

        public void setData(List<DataBean> data) {
            this.data = data;
        }

        /**
         * One goods item in the page's list.
         */
        public static class DataBean {

            /**
             * addFlag and bought are false when not set.
             */
            private boolean addFlag;
            /**
             * May be null when not set; nothing here checks it.
             */
            private String goodsIconUrl;
            private int goodsId;
            private String goodsName;
            /**
             * Prices and profit are doubles, so decimal amounts are held approximately; 0.1 + 0.2
             * gives 0.30000000000000004.
             */
            private double goodsPrice;
            private double profit;
            /**
             * Text held beside the numeric profit; nothing keeps the two in step.
             */
            private String profitDesc;
            private boolean bought;
            private int sales;

            public boolean isAddFlag() {
                return addFlag;
            }

            public void setAddFlag(boolean addFlag) {
                this.addFlag = addFlag;
            }

            public boolean isBought() {
                return bought;
            }

            public void setBought(boolean bought) {
                this.bought = bought;
            }

            public int getSales() {
                return sales;
            }

            public void setSales(int sales) {
                this.sales = sales;
            }

            public String getGoodsIconUrl() {
                return goodsIconUrl;
            }

            public void setGoodsIconUrl(String goodsIconUrl) {
                this.goodsIconUrl = goodsIconUrl;
            }

            public int getGoodsId() {
                return goodsId;
            }

            public void setGoodsId(int goodsId) {
                this.goodsId = goodsId;
            }

            public String getGoodsName() {
                return goodsName;
            }

            public void setGoodsName(String goodsName) {
                this.goodsName = goodsName;
            }

            public double getGoodsPrice() {
                return goodsPrice;
            }

            public void setGoodsPrice(double goodsPrice) {
                this.goodsPrice = goodsPrice;
            }

            public double getProfit() {
                return profit;
            }

            public void setProfit(double profit) {
                this.profit = profit;
            }

            public String getProfitDesc() {
                return profitDesc;
            }

            public void setProfitDesc(String profitDesc) {
                this.profitDesc = profitDesc;
            }
        }
    }


}
