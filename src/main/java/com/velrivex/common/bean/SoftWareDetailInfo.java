/*
 * Software or app entry with links, share texts, several id strings and monitor URL lists.
 */
package com.velrivex.common.bean;

import java.util.ArrayList;
import java.util.Objects;

public class SoftWareDetailInfo extends BaseInfo {
    public String type;
    public String title;
    public String img_url;
    public String url;
    public String try_title;
    public String try_url;
    public String share_title;
    public String share_img;
    public String share_desc;
    public String share_link;
    public String tj_id;
    public String try_tj_id;
    public String tj_url;
    public String share_tj_id;
    public String business_try_tj;
    /**
     * Both lists start empty for a new instance.
     */
    public ArrayList<String> show_monitor = new ArrayList<>();
    public ArrayList<String> click_monitor = new ArrayList<>();
    public UserInfo user_info;
    public String follow_state;
    public String begin_time;
    public String end_time;
    public String user_id;
    public boolean is_ads;

    /**
     * Two entries are equal when their url strings match, whatever else differs, and two null urls
     * also match through Objects.equals; other types fall back to the superclass equals.
     */
    @Override
    public boolean equals(Object o) {
        if (o instanceof SoftWareDetailInfo) {
            SoftWareDetailInfo info = (SoftWareDetailInfo) o;
            return Objects.equals(url, info.url);
        }
        return super.equals(o);
    }
}
