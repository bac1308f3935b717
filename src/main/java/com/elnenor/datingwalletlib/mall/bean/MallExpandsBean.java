/*
 * A plain result holder: a success flag and a numeric code at the top, and a DataBean carrying a
 * list of RowsBean entries with a separate total count. Each row keeps a goods picture URL, a time
 * description and an amount, all as strings. Every field is read and written only through its own
 * getter and setter, with no checks or conversion.
 */
package com.elnenor.datingwalletlib.mall.bean;

import java.util.List;

public class MallExpandsBean {
    private boolean success;
    private int code;
    /**
     * Stays null until setData is called, so getData can return null.
     */
    private DataBean data;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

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
        private List<DataBean.RowsBean> rows;
        /**
         * Kept apart from rows; nothing here ties it to rows.size().
         */
        private int total;

        public List<DataBean.RowsBean> getRows() {
            return rows;
        }

        public void setRows(List<DataBean.RowsBean> rows) {
            this.rows = rows;
        }

        public int getTotal() {
            return total;
        }

        public void setTotal(int total) {
            this.total = total;
        }

        public static class RowsBean {
            private String goodsPicUrl;
            private String timeDesc;
            private String amount;

            public String getGoodsPicUrl() {
                return goodsPicUrl;
            }

            public void setGoodsPicUrl(String goodsPicUrl) {
                this.goodsPicUrl = goodsPicUrl;
            }

            public String getTimeDesc() {
                return timeDesc;
            }

            public void setTimeDesc(String timeDesc) {
                this.timeDesc = timeDesc;
            }

            public String getAmount() {
                return amount;
            }

            public void setAmount(String amount) {
                this.amount = amount;
            }
        }
    }
}
