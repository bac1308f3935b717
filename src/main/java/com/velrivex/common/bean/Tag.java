/*
 * Holds a tag's icon URL, its name and an int mResId.
 */
package com.velrivex.common.bean;

/**
 * 标签对象
 */
public class Tag extends BaseInfo {
    public String icon_url; // 频道图标地址
    public String name;     // 频道名称
    public int mResId;
}
