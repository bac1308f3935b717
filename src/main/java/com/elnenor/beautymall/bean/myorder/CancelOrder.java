package com.elnenor.beautymall.bean.myorder;

public class CancelOrder {
    private int code;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }
}
