/*
 * Holds an int code and a boolean success flag set independently; they are 0 and false until
 * assigned.
 */
package com.elnenor.beautymall.bean.passwordSettingBean;

public class SetPasswordBean {
    private int code;
    private boolean success;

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
}
