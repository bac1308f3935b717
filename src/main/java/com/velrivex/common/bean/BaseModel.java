/*
 * Holds a parsed reply in three layers: getCode and getMessage give the outer status,
 * getData().getStatus() the business status, and getData().getResult() the payload. A layer
 * missing from the reply is left null, and a missing int is left 0, so a reader should check data
 * before going further down.
 */
package com.velrivex.common.bean;

/**
 * The envelope of every community reply: {"code":200,"message":"...","data":{"status":{"code":0,
 * "msg":"..."},"result":...}}. code is the transport status, data.status the business status and
 * data.result the payload of type T.
 */
public class BaseModel<T> {

    private int code;
    private String message;
    private DataBean<T> data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public DataBean<T> getData() {
        return data;
    }

    public void setData(DataBean<T> data) {
        this.data = data;
    }

    /**
     * DataBean is static, so its T is its own type parameter; BaseModel ties the two together by
     * declaring data as DataBean<T>.
     */
    public static class DataBean<T> {
        private StatusBean status;
        private T result;

        public StatusBean getStatus() {
            return status;
        }

        public void setStatus(StatusBean status) {
            this.status = status;
        }

        public T getResult() {
            return result;
        }

        public void setResult(T result) {
            this.result = result;
        }
    }

    /**
     * StatusBean has no type parameter; its code and msg sit one level below the outer code and
     * message.
     */
    public static class StatusBean {
        private int code;
        private String msg;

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
    }
}
