/*
 * Holds a success flag and a list of DataBean steps, each with a long gmtCreated and a remark.
 * gmtCreated is a number, so putting it into RefundScheduleBean's String time needs formatting by
 * the caller; unset, it reads 0.
 */
package com.elnenor.beautymall.bean;

import java.util.List;

public class RefundSchedule {
    private boolean success;
    private List<DataBean> data;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public static class DataBean {
        private long gmtCreated;
        private String remark;

        public long getGmtCreated() {
            return gmtCreated;
        }

        public void setGmtCreated(long gmtCreated) {
            this.gmtCreated = gmtCreated;
        }

        public String getRemark() {
            return remark;
        }

        public void setRemark(String remark) {
            this.remark = remark;
        }
    }
}
