/*
 * Holds a help-text list response: a numeric code and a list of key/value string pairs. Only
 * getters and setters, with no checks.
 */
package com.elnenor.datingwalletlib.explain.data;

import java.util.List;

public class HelpTextResultBean {
    private int code;
    /**
     * Null until set, so a response without data leaves callers nothing to iterate.
     */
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
        private String key;
        private String value;

        public String getKey() {
            return key;
        }

        public void setKey(String key) {
            this.key = key;
        }

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }
    }
}
