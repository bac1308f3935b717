/*
 * Has the same envelope shape as AddGoodResultBean: a code, a success flag, an untyped error and
 * one nested record, with plain getters and setters. Its nested record adds audit and deletion
 * fields to the ids, source, status and two long values.
 */
package com.elnenor.beautymall.goods.bean;

public class AddGoodsLinkResultBean {

    private int code;
    /**
     * Null until set, so a reply without a record leaves getData() null.
     */
    private DataBean data;
    private Object error;
    /**
     * Independent of code; neither setter changes the other.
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

    public static class DataBean {

        /**
         * Plain int that reads 0 when unset; the class gives no meaning to its values.
         */
        private int auditStatus;
        /**
         * auditTime and auditUser are typed as Object, so they can hold null or any value, and
         * callers must cast before use.
         */
        private Object auditTime;
        private Object auditUser;
        /**
         * Stored as an int, not a boolean, so any number can be held.
         */
        private int delFlag;
        /**
         * Long fields, so values beyond the int range fit; 0 until set.
         */
        private long gmtCreated;
        private long gmtModified;
        private int goodsId;
        private int goodsSource;
        /**
         * id is a field separate from goodsId and userId; nothing here links them.
         */
        private int id;
        private int status;
        private int userId;

        public int getAuditStatus() {
            return auditStatus;
        }

        public Object getAuditTime() {
            return auditTime;
        }

        public Object getAuditUser() {
            return auditUser;
        }

        public int getDelFlag() {
            return delFlag;
        }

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

        public void setAuditStatus(int auditStatus) {
            this.auditStatus = auditStatus;
        }

        public void setAuditTime(Object auditTime) {
            this.auditTime = auditTime;
        }

        public void setAuditUser(Object auditUser) {
            this.auditUser = auditUser;
        }

        public void setDelFlag(int delFlag) {
            this.delFlag = delFlag;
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
