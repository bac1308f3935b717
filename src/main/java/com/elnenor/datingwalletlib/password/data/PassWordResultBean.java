/*
 * Carries only the integer code of a password reply; it stays 0 until set.
 */
package com.elnenor.datingwalletlib.password.data;

public class PassWordResultBean {
    private int code;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }
}
