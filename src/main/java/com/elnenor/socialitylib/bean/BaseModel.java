package com.elnenor.socialitylib.bean;

/**
 * The envelope of every social backend reply: {"status":200,"code":0,"message":"...","data":...}.
 * status is the business status (200 = normal), code the interface status (0 = normal) and data
 * the payload of type T.
 */
public class BaseModel<T> {

    private int status;
    private int code;
    private String message;
    private T data;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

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

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}
