/*
 * Holds only an int code, which reads 0 until set.
 */
package com.elnenor.beautymall.bean;

public class HttpBean {
    private int code;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }
}
