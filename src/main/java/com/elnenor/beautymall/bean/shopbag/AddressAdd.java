/*
 * Stores a success flag, a String data and an int code behind plain accessors. The two status
 * values are separate fields, and nothing here makes them agree.
 */
package com.elnenor.beautymall.bean.shopbag;

public class AddressAdd {
    private boolean success;
    private String data;
    private int code;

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

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }
}
