/*
 * Holds one paged listing of items in nested objects that all implement Serializable. The outer
 * level has a code, a success flag and an untyped error. DataBeanX has paging counters and a list
 * of DataBean entries, each carrying ids, a name, a price, profit, sales and URLs. Setters and
 * getters move values without checks, so unset numbers read 0 and unset references read null. The
 * whole result can pass through Java serialization as long as the Object and List values it holds
 * at runtime are serializable too.
 */
package com.elnenor.beautymall.goods.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Serialization uses a serialVersionUID computed from the class shape. Adding, removing or
 * retyping a field changes that value, and earlier serialized forms then fail to read with
 * InvalidClassException.
 */
public class WindowGoodsBean implements Serializable {

    private int code;
    private DataBeanX data;
    /**
     * Serialized along with the rest of the object, so whatever is stored here must itself be
     * Serializable, or writeObject throws NotSerializableException.
     */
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

    /**
     * Static nested, so serializing it does not pull in an outer WindowGoodsBean instance.
     */
    public static class DataBeanX implements Serializable {
        private Object orderByClause;
        private int pageNum;
        private int pageSize;
        private int startNum;
        private int totalCount;
        private int totalPage;
        /**
         * Declared as List, an interface that is not itself Serializable, so serialization works
         * only when the stored implementation (ArrayList, for example) is. The setter keeps the
         * caller's reference, so later edits to that list show here.
         */
        private List<DataBean> data;

        public List<DataBean> getData() {
            return data;
        }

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

        public void setData(List<DataBean> data) {
            this.data = data;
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

        public static class DataBean implements Serializable {
            private int seqId;
            /**
             * Typed Object, so Java serialization of this entry succeeds only if the runtime value
             * is Serializable; the value is null until set.
             */
            private Object userId;
            private int goodsId;
            private String goodsName;
            /**
             * goodsPrice and profit are doubles, so arithmetic carries binary rounding: 0.1 * 3
             * gives 0.30000000000000004. profitDesc is a separate string and is never derived from
             * profit.
             */
            private double goodsPrice;
            private String profitDesc;
            private double profit;
            private String goodsIconUrl;
            /**
             * A plain int that defaults to 0 when never set, so a missing count cannot be told
             * apart from zero sales.
             */
            private int sales;
            private String h5Url;
            private String nativeUrl;
            private int goodsSource;

            public String getGoodsIconUrl() {
                return goodsIconUrl;
            }

            public int getGoodsId() {
                return goodsId;
            }

            public String getGoodsName() {
                return goodsName;
            }

            public double getGoodsPrice() {
                return goodsPrice;
            }

            public int getGoodsSource() {
                return goodsSource;
            }

            public String getH5Url() {
                return h5Url;
            }

            public String getNativeUrl() {
                return nativeUrl;
            }

            public double getProfit() {
                return profit;
            }

            public String getProfitDesc() {
                return profitDesc;
            }

            public int getSales() {
                return sales;
            }

            public int getSeqId() {
                return seqId;
            }

            public Object getUserId() {
                return userId;
            }

            public void setGoodsIconUrl(String goodsIconUrl) {
                this.goodsIconUrl = goodsIconUrl;
            }

            public void setGoodsId(int goodsId) {
                this.goodsId = goodsId;
            }

            public void setGoodsName(String goodsName) {
                this.goodsName = goodsName;
            }

            public void setGoodsPrice(double goodsPrice) {
                this.goodsPrice = goodsPrice;
            }

            public void setGoodsSource(int goodsSource) {
                this.goodsSource = goodsSource;
            }

            public void setH5Url(String h5Url) {
                this.h5Url = h5Url;
            }

            public void setNativeUrl(String nativeUrl) {
                this.nativeUrl = nativeUrl;
            }

            public void setProfit(double profit) {
                this.profit = profit;
            }

            public void setProfitDesc(String profitDesc) {
                this.profitDesc = profitDesc;
            }

            public void setSales(int sales) {
                this.sales = sales;
            }

            public void setSeqId(int seqId) {
                this.seqId = seqId;
            }

            public void setUserId(Object userId) {
                this.userId = userId;
            }

            /**
             * Prints all twelve fields in declaration order, not getter order. String fields are
             * wrapped in single quotes, so a null goodsName prints as goodsName='null', while a
             * null userId prints bare as userId=null. A double such as ten prints as 10.0.
             */
            @Override
            public String toString() {
                return "DataBean{" +
                        "seqId=" + seqId +
                        ", userId=" + userId +
                        ", goodsId=" + goodsId +
                        ", goodsName='" + goodsName + '\'' +
                        ", goodsPrice=" + goodsPrice +
                        ", profitDesc='" + profitDesc + '\'' +
                        ", profit=" + profit +
                        ", goodsIconUrl='" + goodsIconUrl + '\'' +
                        ", sales=" + sales +
                        ", h5Url='" + h5Url + '\'' +
                        ", nativeUrl='" + nativeUrl + '\'' +
                        ", goodsSource=" + goodsSource +
                        '}';
            }
        }
    }
}
