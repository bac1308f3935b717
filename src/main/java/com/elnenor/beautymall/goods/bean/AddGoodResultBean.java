/*
 * Holds a reply envelope (a numeric code, a success flag, an untyped error and one nested record)
 * through plain getters and setters, with no checks or links between fields.
 */
package com.elnenor.beautymall.goods.bean;

public class AddGoodResultBean {

    private int code;
    /**
     * Null until set; test it before reading the nested record.
     */
    private DataBean data;
    /**
     * Typed as Object, so any value can be stored and callers must cast or inspect it.
     */
    private Object error;
    /**
     * Kept apart from code; nothing here makes one agree with the other.
     */
    private boolean success;

    public int getCode() {
        return code;
    }

    public DataBean getData() {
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

    public void setData(DataBean data) {
        this.data = data;
    }

    public void setError(Object error) {
        this.error = error;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    /**
     * Record of ids, source, status and two long values; its int fields read 0 until set.
     */
    public static class DataBean {

        /**
         * Long rather than int, so values beyond the int range fit.
         */
        private long gmtCreated;
        private long gmtModified;
        private int goodsId;
        private int goodsSource;
        private int id;
        private int status;
        private int userId;

        public long getGmtCreated() {
            return gmtCreated;
        }

        public long getGmtModified() {
            return gmtModified;
        }

        public int getGoodsId() {
            return goodsId;
        }

        public int getGoodsSource() {
            return goodsSource;
        }

        public int getId() {
            return id;
        }

        public int getStatus() {
            return status;
        }

        public int getUserId() {
            return userId;
        }

        public void setGmtCreated(long gmtCreated) {
            this.gmtCreated = gmtCreated;
        }

        public void setGmtModified(long gmtModified) {
            this.gmtModified = gmtModified;
        }

        public void setGoodsId(int goodsId) {
            this.goodsId = goodsId;
        }

        public void setGoodsSource(int goodsSource) {
            this.goodsSource = goodsSource;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public void setUserId(int userId) {
            this.userId = userId;
        }
    }
}
