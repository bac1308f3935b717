/*
 * Holds an int code, a boolean success flag and a String data. The two status fields are stored
 * independently, so they can disagree, and callers choose which one to test.
 */
package com.elnenor.beautymall.bean;

public class RefundBean {
    private int code;
    private boolean success;
    private String data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
