/*
 * Response holding a list of recommended ArticleDetailInfo works plus a HelpBean of paging and
 * request values. HelpBean starts with string defaults: last_id, start, assist_id and
 * target_user_id at "0", channel at "1001" and type at "1". A fresh instance therefore already
 * holds values before any setter runs.
 */
package com.velrivex.common.bean;

import java.util.List;

public class RecommendOpusBean {

    private HelpBean help;
    private List<ArticleDetailInfo> list;

    public HelpBean getHelp() {
        return help;
    }

    /**
     * Returns the stored list reference; it is null until set.
     */
    public List<ArticleDetailInfo> getList() {
        return list;
    }

    public void setHelp(HelpBean help) {
        this.help = help;
    }

    public void setList(List<ArticleDetailInfo> list) {
        this.list = list;
    }

    /**
     * Request and paging state; every value is a string except pageIn, an int that starts at 0.
     * art_id, assist_character and title have no default and stay null until set.
     */
    public static class HelpBean extends BaseInfo {

        private String art_id;
        private String assist_character;
        private String assist_id = "0";
        private String last_id = "0";
        private String target_user_id = "0";
        private String channel = "1001";
        private String start = "0";
        private String type = "1";
        private String title;
        private int pageIn = 0;


        public String getArt_id() {
            return art_id;
        }

        public void setArt_id(String art_id) {
            this.art_id = art_id;
        }

        public String getAssist_character() {
            return assist_character;
        }

        public void setAssist_character(String assist_character) {
            this.assist_character = assist_character;
        }

        public String getAssist_id() {
            return assist_id;
        }

        public void setAssist_id(String assist_id) {
            this.assist_id = assist_id;
        }

        public String getLast_id() {
            return last_id;
        }

        /**
         * Overwrites the "0" default; the value passed here is what every later getLast_id call
         * returns.
         */
        public void setLast_id(String last_id) {
            this.last_id = last_id;
        }

        public String getTarget_user_id() {
            return target_user_id;
        }

        public void setTarget_user_id(String target_user_id) {
            this.target_user_id = target_user_id;
        }

        public String getChannel() {
            return channel;
        }

        public void setChannel(String channel) {
            this.channel = channel;
        }

        public String getStart() {
            return start;
        }

        public void setStart(String start) {
            this.start = start;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public int getPageIn() {
            return pageIn;
        }

        /**
         * pageIn is a plain int with no range check, so negative values are accepted.
         */
        public void setPageIn(int pageIn) {
            this.pageIn = pageIn;
        }
    }
}
