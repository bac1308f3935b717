/*
 * Plain data holder with only getters and setters. It holds a top-level code and message, a
 * DataBean with one bill's fields, and inside that an ExtendBean of extra fields. Nothing is
 * validated or converted; unset objects stay null and numeric fields stay 0.
 */
package com.elnenor.datingwalletlib.accountbill.data;

import java.util.List;

/**
 * Answer of the bill detail request: code 200 with the bill in data; extend holds the fields of the bill's subject.
 */
public class BillListResultBean {

    /**
     * Stays 0 until set.
     */
    private int code;
    private String msg;
    /**
     * Null when the response carries no bill, so callers check it before reading its fields.
     */
    private DataBean data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        /**
         * The id is a String here, while WalletTraceBean rows hold their id as a long.
         */
        private String id;
        private String traceType;
        private String subject;
        /**
         * The amount is kept as text; this class does no parsing or rounding.
         */
        private String amount;
        /**
         * A long that stays 0 when the response has none.
         */
        private long createTime;
        private String tradeNo;
        private String bizNo;
        private String desc;
        private String status;
        /**
         * Null when the bill has no extra fields.
         */
        private ExtendBean extend;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getTraceType() {
            return traceType;
        }

        public void setTraceType(String traceType) {
            this.traceType = traceType;
        }

        public String getSubject() {
            return subject;
        }

        public void setSubject(String subject) {
            this.subject = subject;
        }

        public String getAmount() {
            return amount;
        }

        public void setAmount(String amount) {
            this.amount = amount;
        }

        public long getCreateTime() {
            return createTime;
        }

        public void setCreateTime(long createTime) {
            this.createTime = createTime;
        }

        public String getTradeNo() {
            return tradeNo;
        }

        public void setTradeNo(String tradeNo) {
            this.tradeNo = tradeNo;
        }

        public String getBizNo() {
            return bizNo;
        }

        public void setBizNo(String bizNo) {
            this.bizNo = bizNo;
        }

        public String getDesc() {
            return desc;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public ExtendBean getExtend() {
            return extend;
        }

        public void setExtend(ExtendBean extend) {
            this.extend = extend;
        }

        /**
         * Extra fields of one bill; every field may be null.
         */
        public static class ExtendBean {

            private String awardSource;
            private String earningsInfo;
            private String consumeInfo;
            private String withdrawType;
            private String withdrawAccount;
            private String shopName;
            /**
             * May be null or empty.
             */
            private List<String> goodsNameList;

            public String getAwardSource() {
                return awardSource;
            }

            public void setAwardSource(String awardSource) {
                this.awardSource = awardSource;
            }

            public String getEarningsInfo() {
                return earningsInfo;
            }

            public void setEarningsInfo(String earningsInfo) {
                this.earningsInfo = earningsInfo;
            }

            public String getConsumeInfo() {
                return consumeInfo;
            }

            public void setConsumeInfo(String consumeInfo) {
                this.consumeInfo = consumeInfo;
            }

            public String getWithdrawType() {
                return withdrawType;
            }

            public void setWithdrawType(String withdrawType) {
                this.withdrawType = withdrawType;
            }

            public String getWithdrawAccount() {
                return withdrawAccount;
            }

            public void setWithdrawAccount(String withdrawAccount) {
                this.withdrawAccount = withdrawAccount;
            }

            public String getShopName() {
                return shopName;
            }

            public void setShopName(String shopName) {
                this.shopName = shopName;
            }

            public List<String> getGoodsNameList() {
                // Returns the stored list itself, not a copy, so changes made through it alter
                // this bean.
                return goodsNameList;
            }

            public void setGoodsNameList(List<String> goodsNameList) {
                // Keeps the caller's list reference as it is.
                this.goodsNameList = goodsNameList;
            }
        }
    }
}
