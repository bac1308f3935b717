package com.velrivex.common.bean;

import java.util.ArrayList;

public class ActiveDetailInfo extends BaseInfo {

    public UserInfo user_info;
    public String topic_id;
    public String cover_img_url;
    public String title;
    public String article_num;
    public String label;
    public String like_num;
    public ArrayList<String> show_monitor = new ArrayList<>();
    public ArrayList<String> click_monitor = new ArrayList<>();

    public String begin_time;
    public String end_time;
    public String user_id;
    public String follow_state;
    public boolean is_ads;

    /**
     * Equality is by topic_id alone, so entries with the same topic are equal even if other fields
     * differ. The receiver's topic_id must be non-null.
     */
    @Override
    public boolean equals(Object o) {
        if (o instanceof ActiveDetailInfo) {
            ActiveDetailInfo info = (ActiveDetailInfo) o;
            return topic_id.equals(info.topic_id);
        }
        return super.equals(o);
    }
}
