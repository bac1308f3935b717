/*
 * Carries an int code and a data field typed Object, so callers must check and cast whatever is
 * stored before use.
 */
package com.elnenor.beautymall.bean;

public class ExchangeCouponBean {
    private Object data;
    private int code;

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }
}
