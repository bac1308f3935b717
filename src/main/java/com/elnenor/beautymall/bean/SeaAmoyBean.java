/*
 * Holds a success flag and a DataBean with a list of AuditInfoListBean entries, each a remark
 * string and a time string. The entries have the same two String fields as LogisticsDetail's
 * LogisticsInfoListBean, so either kind can fill the same two-string LogisticsDetailBean. The two
 * classes still share no type.
 */
package com.elnenor.beautymall.bean;

import java.util.List;

public class SeaAmoyBean {
    private boolean success;
    private DataBean data;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        /**
         * Null until set; success can be true while this is still null, since nothing ties the two
         * together.
         */
        private List<AuditInfoListBean> auditInfoList;

        public List<AuditInfoListBean> getAuditInfoList() {
            return auditInfoList;
        }

        public void setAuditInfoList(List<AuditInfoListBean> auditInfoList) {
            this.auditInfoList = auditInfoList;
        }

        public static class AuditInfoListBean {
            private String remark;
            private String time;

            public String getRemark() {
                return remark;
            }

            public void setRemark(String remark) {
                this.remark = remark;
            }

            public String getTime() {
                return time;
            }

            public void setTime(String time) {
                this.time = time;
            }
        }
    }
}
