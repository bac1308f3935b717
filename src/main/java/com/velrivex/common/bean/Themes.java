/*
 * Holds a theme's id, its title and an integer count.
 */
package com.velrivex.common.bean;

/**
 * 标签数据
 */
public class Themes extends BaseInfo {
    public String theme_id;
    public String title;
    public int count;
}
