/*
 * Holds an int code and a String data payload; data is null until set, so check it before use.
 */
package com.elnenor.beautymall.bean.passwordSettingBean;

public class VerifyPasswordBean {
    private int code;
    private String data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
