/*
 * Holds one topic: id, title, uri, description, type, image count, an article id and cover images.
 */
package com.velrivex.common.bean;

import java.util.List;

public class TopicInfo extends BaseInfo {

    public int topic_id;
    public int img_count;
    public String title;
    public String uri;
    public String desc;
    public int type;
    public String art_id;
    public List<String> cover_img_arr;
    public String cover_img_url;
}
