/*
 * Holds a two-level response: an int code next to a DataBean that carries three strings,
 * freeCredit, remindVersion and remindText, each read and written through plain accessors with no
 * checks.
 */
package com.elnenor.beautymall.bean.integrationBean;

public class MyIntegrationBean {
    private int code;
    private DataBean data;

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

    /**
     * Nested payload whose String fields stay null until a setter assigns them, so callers should
     * check before use.
     */
    public static class DataBean {
        /**
         * freeCredit is kept as a String, so any arithmetic on it needs parsing by the caller
         * first.
         */
        private String freeCredit;
        private String remindVersion;
        private String remindText;

        public String getFreeCredit() {
            return freeCredit;
        }

        public void setFreeCredit(String freeCredit) {
            this.freeCredit = freeCredit;
        }

        public String getRemindVersion() {
            return remindVersion;
        }

        public void setRemindVersion(String remindVersion) {
            this.remindVersion = remindVersion;
        }

        public String getRemindText() {
            return remindText;
        }

        public void setRemindText(String remindText) {
            this.remindText = remindText;
        }
    }
}
