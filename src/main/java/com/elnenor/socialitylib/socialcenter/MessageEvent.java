package com.elnenor.socialitylib.socialcenter;

/**
 * A request from the social module to the app that hosts it: code tells what is asked (for
 * example 1000 log in again, 1001 share, 1002 open the camera, 3005 show a match avatar) and data
 * carries its arguments.
 */
public class MessageEvent<T> {
    private T data;
    private int code;

    public MessageEvent(T data, int code) {
        this.data = data;
        this.code = code;
    }

    public T getData() {
        return data;
    }

    public int getCode() {
        return code;
    }
}
