/*
 * Holds the int code and error string for a cancel request; error is null and code is 0 until set.
 */
package com.elnenor.beautymall.bean.myorder;

public class CancelOrder {
    private int code;
    private String error;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getError() {
        return error;
    }

    public void setError(String error) {
        this.error = error;
    }
}
