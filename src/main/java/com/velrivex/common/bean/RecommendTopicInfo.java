/*
 * Recommended topic card: titles, description, cover, background color and a protocol string.
 */
package com.velrivex.common.bean;

/**
 * 推荐话题
 */
public class RecommendTopicInfo extends BaseInfo {

    public String description;
    public String sub_title;
    public String bgcolor;
    public String title;
    public String cover_img;
    public String protocol;
}
