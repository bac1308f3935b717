/*
 * Describes one thread with its author, counts, topics, ad monitor lists and time fields. Two
 * instances count as equal when their thread ids match.
 */
package com.velrivex.common.bean;

import java.util.ArrayList;

public class ThreadDetailInfo extends BaseInfo {
    public String summary;
    public String cover_img;
    /**
     * Both monitor lists start as empty lists on a new instance.
     */
    public ArrayList<String> show_monitor = new ArrayList<String>();
    public ArrayList<String> click_monitor = new ArrayList<String>();
    public boolean is_ads;
    public String thread_id;
    public String title;
    public UserInfo user_info;
    public String user_id;
    public String follow_count;
    public String view_count;
    public String follow_state;
    public int is_like;
    public String is_top;
    public UiInfo ui;
    public ArrayList<TopicInfo> topic;

    public String add_time;
    public String begin_time;
    public String end_time;

    @Override
    public boolean equals(Object o) {
        if (o instanceof ThreadDetailInfo) {
            ThreadDetailInfo other = (ThreadDetailInfo) o;
            // Compares thread ids only, so thread_id must be non-null on the receiver. Threads
            // with the same id are equal even if every other field differs.
            if (this.thread_id.equals(other.thread_id)) {
                return true;
            }
            return false;
        } else {
            return super.equals(o);
        }
    }
}
