/*
 * Plain holder of the bill list answer: code and msg, plus a DataBean with the total count and one
 * page of rows, each row a RowsBean with one bill's fields. It has only getters and setters and
 * does no checks.
 */
package com.elnenor.datingwalletlib.accountbill.data;

import java.util.List;

/**
 * Answer of the bill list request: one page of bills (rows) and the total count.
 */
public class WalletTraceBean {

    private int code;
    private String msg;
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
         * Carried but not used by BillRecordFragment, which decides the last page from the row
         * count instead.
         */
        private int total;
        /**
         * May be null; BillRecordFragment counts a null list as zero rows.
         */
        private List<RowsBean> rows;

        public int getTotal() {
            return total;
        }

        public void setTotal(int total) {
            this.total = total;
        }

        public List<RowsBean> getRows() {
            return rows;
        }

        public void setRows(List<RowsBean> rows) {
            this.rows = rows;
        }

        public static class RowsBean {

            /**
             * A long here, while BillListResultBean holds a bill id as a String.
             */
            private long id;
            private String appChannel;
            private String subject;
            private String desc;
            private String traceType;
            private String status;
            /**
             * The amount is text, not a number.
             */
            private String amount;
            /**
             * Stays 0 when the response has none.
             */
            private long createTime;

            public long getId() {
                return id;
            }

            public void setId(long id) {
                this.id = id;
            }

            public String getAppChannel() {
                return appChannel;
            }

            public void setAppChannel(String appChannel) {
                this.appChannel = appChannel;
            }

            public String getSubject() {
                return subject;
            }

            public void setSubject(String subject) {
                this.subject = subject;
            }

            public String getDesc() {
                return desc;
            }

            public void setDesc(String desc) {
                this.desc = desc;
            }

            public String getTraceType() {
                return traceType;
            }

            public void setTraceType(String traceType) {
                this.traceType = traceType;
            }

            public String getStatus() {
                return status;
            }

            public void setStatus(String status) {
                this.status = status;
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
        }
    }
}
