/*
 * Holds a single int code, the same field as ConfirmCodeBean, which is 0 until set.
 */
package com.elnenor.beautymall.bean.passwordSettingBean;

public class VerifyConfirmCodeBean {
    private int code;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }
}
