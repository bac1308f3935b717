/*
 * Wraps one resource API reply for Gson around a generic data payload. Getters and setters do no
 * checks; cache_time and version_code read 0 when the JSON lacks those keys.
 */
package com.elnenor.videologlibs.resource.bean;

import com.google.gson.annotations.SerializedName;

/**
 * 资源接口的响应：code 为 0 表示成功，data 为内容；本地缓存时还记下缓存时间和版本号
 */
public class ResourceResponse<T> {

    @SerializedName("code")
    private int code;
    /**
     * Either the message or the msg key fills this field.
     */
    @SerializedName(value = "message", alternate = {"msg"})
    private String message;
    /**
     * Because of erasure, Gson builds T only when parsing with the full generic type, such as a
     * TypeToken of ResourceResponse of ListBean of FilterBean.
     */
    @SerializedName("data")
    private T data;
    @SerializedName("cache_time")
    private long cacheTime;
    @SerializedName("version_code")
    private int versionCode;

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

    public long getCacheTime() {
        return cacheTime;
    }

    public void setCacheTime(long cacheTime) {
        this.cacheTime = cacheTime;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }
}
