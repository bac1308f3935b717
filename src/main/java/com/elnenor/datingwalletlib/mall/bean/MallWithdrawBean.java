/*
 * Holds only a success flag and an integer code, set and read through plain accessors; it carries
 * no data.
 */
package com.elnenor.datingwalletlib.mall.bean;

public class MallWithdrawBean {
    private boolean success;
    private int code;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }
}
