package com.velrivex.common.bean;

import java.util.ArrayList;
import java.util.Objects;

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
     * differ. Entries whose topic_id is null are equal to each other.
     */
    @Override
    public boolean equals(Object o) {
        if (o instanceof ActiveDetailInfo) {
            ActiveDetailInfo info = (ActiveDetailInfo) o;
            return Objects.equals(topic_id, info.topic_id);
        }
        return super.equals(o);
    }

    @Override
    public int hashCode() {
        return topic_id == null ? 0 : topic_id.hashCode();
    }
}
