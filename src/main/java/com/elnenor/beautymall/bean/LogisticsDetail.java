/*
 * Holds a tracking result as mutable objects: a boolean success flag and a DataBean with a number,
 * a company name, a state string and a list of remark-and-time entries. Unlike the code-based
 * beans here, the outcome is a boolean, and it reads false when unset.
 */
package com.elnenor.beautymall.bean;

import java.util.List;

public class LogisticsDetail {
    private DataBean data;
    /**
     * Defaults to false, so an object built without setting it looks like a failure.
     */
    private boolean success;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public static class DataBean {
        private String number;
        private String companyName;
        private String state;
        /**
         * getLogisticsInfoList returns this same list; entries stay in whatever order they were
         * stored, since nothing here sorts them.
         */
        private List<LogisticsInfoListBean> logisticsInfoList;

        public String getNumber() {
            return number;
        }

        public void setNumber(String number) {
            this.number = number;
        }

        public String getCompanyName() {
            return companyName;
        }

        public void setCompanyName(String companyName) {
            this.companyName = companyName;
        }

        public String getState() {
            return state;
        }

        public void setState(String state) {
            this.state = state;
        }

        public List<LogisticsInfoListBean> getLogisticsInfoList() {
            return logisticsInfoList;
        }

        public void setLogisticsInfoList(List<LogisticsInfoListBean> logisticsInfoList) {
            this.logisticsInfoList = logisticsInfoList;
        }

        public static class LogisticsInfoListBean {
            private String remark;
            /**
             * time is a String, unlike RefundSchedule's long gmtCreated, so it can be shown as is,
             * but sorting by it compares text rather than instants.
             */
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
