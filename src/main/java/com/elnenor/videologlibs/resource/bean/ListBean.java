/*
 * Wraps the list array of a response's data for Gson; T comes from the type the caller parses
 * with.
 */
package com.elnenor.videologlibs.resource.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 响应 data 中的列表
 */
public class ListBean<T> {

    @SerializedName("list")
    private List<T> list;

    public List<T> getList() {
        return list;
    }

    public void setList(List<T> list) {
        this.list = list;
    }
}
