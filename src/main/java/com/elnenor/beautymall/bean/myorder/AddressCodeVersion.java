/*
 * Wraps an int code and a DataBean holding one long version; the class only stores values and
 * compares nothing itself.
 */
package com.elnenor.beautymall.bean.myorder;

public class AddressCodeVersion {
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

    public static class DataBean {
        /**
         * A long field defaults to 0 when never assigned, so 0 cannot be told apart from an absent
         * value.
         */
        private long version;

        public long getVersion() {
            return version;
        }

        public void setVersion(long version) {
            this.version = version;
        }
    }
}
