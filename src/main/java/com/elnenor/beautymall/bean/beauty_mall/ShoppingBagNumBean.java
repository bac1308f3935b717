package com.elnenor.beautymall.bean.beauty_mall;

/**
 * Answer to the shopping bag count request: code 200 on success, data the number of lines in
 * the bag.
 */
public class ShoppingBagNumBean {

    private int code;
    private String msg;
    private int data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public int getData() {
        return data;
    }

    public void setData(int data) {
        this.data = data;
    }
}
