/*
 * List entry that wraps parsed data in opusData and raw data in info; equality is passed on to
 * opusData, so two entries holding equal works count as one.
 */
package com.velrivex.common.bean;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class OpusListInfo implements Serializable {

    /**
     * 作品列表数据实体
     */

    public BaseInfo opusData;

    @Expose
    public Object info;// 原始数据，按 rftype 解析

    public int rftype;// 跳转关联的类型
    public int time;
    public String id;
    public String title;
    public int is_top;
    public int index;

    @Override
    public boolean equals(Object o) {
        if (o instanceof OpusListInfo) {
            OpusListInfo info = (OpusListInfo) o;
            // With a null opusData, only the same instance matches; entries wrapping
            // ArticleDetailInfo with the same art_id are equal even when their index differs.
            return opusData != null ? opusData.equals(info.opusData) : this == o;
        }
        return super.equals(o);
    }

    @Override
    public int hashCode() {
        return opusData != null ? opusData.hashCode() : super.hashCode();
    }
}
