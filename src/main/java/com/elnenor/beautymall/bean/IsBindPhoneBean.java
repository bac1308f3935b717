/*
 * Holds an int code plus a DataBean with one phone string; getData returns null until set, so
 * reading the phone needs a null check at each level.
 */
package com.elnenor.beautymall.bean;

public class IsBindPhoneBean {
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
        private String phone;

        public String getPhone() {
            return phone;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }
    }
}
