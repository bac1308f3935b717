/*
 * Holds one paged listing as mutable nested objects. The outer level carries a code, a success
 * flag and an untyped error. DataBeanX carries paging counters and a list of DataBean entries,
 * each with ids, a name, a price, an audit status and URLs. Values go in only through setters and
 * come out through getters, with no checks or derived fields. A reader calls getData(), then
 * getData() again for the list, and checks each level for null.
 */
package com.elnenor.beautymall.goods.bean;

import java.util.List;

public class ManageGoodsBean {
    private int code;
    /**
     * Null until it is set. DataBeanX has its own getData, so data.getData() returns the entry
     * list and not this object.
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

    /**
     * The paging counters are stored independently. Nothing here checks that totalPage equals the
     * ceiling of totalCount / pageSize; for example, 45 items at 20 per page should give 3 only if
     * the caller set it so.
     */
    public static class DataBeanX {
        /**
         * Typed Object, so any ordering value can be held here; readers must check its type before
         * using it.
         */
        private Object orderByClause;
        private int pageNum;
        private int pageSize;
        private int startNum;
        private int totalCount;
        private int totalPage;
        /**
         * The setter stores the caller's list reference directly, so later edits to that list show
         * through getData. An empty list and a null list are both possible and are not the same.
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

        /**
         * Nested two levels deep and named ManageGoodsBean.DataBeanX.DataBean. It shares its
         * simple name with the other beans' DataBean classes, so imports must pick the right one.
         */
        public static class DataBean {
            /**
             * The numeric status and its text description are set separately and never
             * cross-checked, so the two can disagree.
             */
            private int auditStatus;
            private String auditStatusDesc;
            private String goodsIconUrl;
            private int goodsId;
            private String goodsName;
            /**
             * A double, so decimal amounts are binary approximations: 0.1 + 0.2 sums to
             * 0.30000000000000004.
             */
            private double goodsPrice;
            private int goodsSource;
            private String goodsSourceDesc;
            private String h5Url;
            private String nativeUrl;
            private int seqId;
            /**
             * Typed Object and null until it is set; check its runtime type before casting.
             */
            private Object userId;

            public int getAuditStatus() {
                return auditStatus;
            }

            public String getAuditStatusDesc() {
                return auditStatusDesc;
            }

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

            public String getGoodsSourceDesc() {
                return goodsSourceDesc;
            }

            public String getH5Url() {
                return h5Url;
            }

            public String getNativeUrl() {
                return nativeUrl;
            }

            public int getSeqId() {
                return seqId;
            }

            public Object getUserId() {
                return userId;
            }

            public void setAuditStatus(int auditStatus) {
                this.auditStatus = auditStatus;
            }

            public void setAuditStatusDesc(String auditStatusDesc) {
                this.auditStatusDesc = auditStatusDesc;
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

            public void setGoodsSourceDesc(String goodsSourceDesc) {
                this.goodsSourceDesc = goodsSourceDesc;
            }

            public void setH5Url(String h5Url) {
                this.h5Url = h5Url;
            }

            public void setNativeUrl(String nativeUrl) {
                this.nativeUrl = nativeUrl;
            }

            public void setSeqId(int seqId) {
                this.seqId = seqId;
            }

            public void setUserId(Object userId) {
                this.userId = userId;
            }
        }
    }
}
