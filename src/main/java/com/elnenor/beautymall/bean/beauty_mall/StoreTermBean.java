package com.elnenor.beautymall.bean.beauty_mall;

/**
 * Answer to the terms requests (store terms, points rules): code 200 on success, data the
 * terms text, paragraphs split by blank lines.
 */
public class StoreTermBean {

    private int code;
    private String msg;
    private String data;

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

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
