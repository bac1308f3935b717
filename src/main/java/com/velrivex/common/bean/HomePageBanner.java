/*
 * Carries the head of the meet page as three lists (ad banners, topics and categories), each entry
 * a nested static class. ADInfo and MeetTopicInfo both hold a title, a link url, begin and end
 * times as strings, and a list of click monitor strings. ADInfo adds an image url and show
 * monitors, which topics lack. Nothing in these classes compares the times or reads the monitors;
 * they only store what the setters were given.
 */
package com.velrivex.common.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * The head of the meet page: ad banners, topics and categories.
 */
public class HomePageBanner extends BaseInfo {
    /**
     * Each list is null until its setter runs, so a missing list and an empty one are not the same
     * to a reader.
     */
    private List<ADInfo> ad;
    private List<MeetTopicInfo> topic;
    private List<CategoryInfo> category;

    public List<ADInfo> getAd() {
        return ad;
    }

    public void setAd(List<ADInfo> ad) {
        this.ad = ad;
    }

    public List<MeetTopicInfo> getTopic() {
        return topic;
    }

    public void setTopic(List<MeetTopicInfo> topic) {
        this.topic = topic;
    }

    public List<CategoryInfo> getCategory() {
        return category;
    }

    public void setCategory(List<CategoryInfo> category) {
        this.category = category;
    }

    public static class ADInfo extends BaseInfo {
        private String title;
        private String img_url;
        private String link_url;
        /**
         * Begin and end times are stored as raw strings with no parsing, so their format is
         * whatever was set.
         */
        private String begin_time;
        private String end_time;
        /**
         * An ad keeps two monitor lists, one for showing and one for clicking; the bean never
         * reads either.
         */
        private ArrayList<String> show_monitor;
        private ArrayList<String> click_monitor;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getImg_url() {
            return img_url;
        }

        public void setImg_url(String img_url) {
            this.img_url = img_url;
        }

        public String getLink_url() {
            return link_url;
        }

        public void setLink_url(String link_url) {
            this.link_url = link_url;
        }

        public String getBegin_time() {
            return begin_time;
        }

        public void setBegin_time(String begin_time) {
            this.begin_time = begin_time;
        }

        public String getEnd_time() {
            return end_time;
        }

        public void setEnd_time(String end_time) {
            this.end_time = end_time;
        }

        public ArrayList<String> getShow_monitor() {
            return show_monitor;
        }

        public void setShow_monitor(ArrayList<String> show_monitor) {
            this.show_monitor = show_monitor;
        }

        public ArrayList<String> getClick_monitor() {
            return click_monitor;
        }

        public void setClick_monitor(ArrayList<String> click_monitor) {
            this.click_monitor = click_monitor;
        }
    }

    public static class MeetTopicInfo extends BaseInfo {
        private String title;
        private String link_url;
        private String begin_time;
        private String end_time;
        /**
         * Topics keep only the click monitor list, with no show monitors as ADInfo has.
         */
        private ArrayList<String> click_monitor;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getLink_url() {
            return link_url;
        }

        public void setLink_url(String link_url) {
            this.link_url = link_url;
        }

        public String getBegin_time() {
            return begin_time;
        }

        public void setBegin_time(String begin_time) {
            this.begin_time = begin_time;
        }

        public String getEnd_time() {
            return end_time;
        }

        public void setEnd_time(String end_time) {
            this.end_time = end_time;
        }

        public ArrayList<String> getClick_monitor() {
            return click_monitor;
        }

        public void setClick_monitor(ArrayList<String> click_monitor) {
            this.click_monitor = click_monitor;
        }
    }

    /**
     * A category entry: an int type and a display name; the type values are not interpreted here.
     */
    public static class CategoryInfo extends BaseInfo {
        private int type;
        private String name;

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }
}
