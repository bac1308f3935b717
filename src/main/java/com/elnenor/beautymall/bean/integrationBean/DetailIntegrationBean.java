/*
 * Models a response holding a code and a list of DataBean entries, each with a title, a credit
 * amount and a creation time.
 */
package com.elnenor.beautymall.bean.integrationBean;

import java.util.List;

public class DetailIntegrationBean {
    private int code;
    private List<DataBean> data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public static class DataBean {
        private String title;
        /**
         * credit and createTime are longs; credit has no sign check, so negative amounts can be
         * stored, and createTime has no unit fixed here.
         */
        private long credit;
        private long createTime;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public long getCredit() {
            return credit;
        }

        public void setCredit(long credit) {
            this.credit = credit;
        }

        public long getCreateTime() {
            return createTime;
        }

        public void setCreateTime(long createTime) {
            this.createTime = createTime;
        }
    }
}
