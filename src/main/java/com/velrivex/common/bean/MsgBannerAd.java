/*
 * The ads above the message list, as a list of AdBean entries that each hold an image url, a link
 * url, and begin and end times. All four values are strings kept as given; nothing here parses the
 * times or decides whether an ad is current.
 */
package com.velrivex.common.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * The ads shown above the message list.
 */
public class MsgBannerAd extends BaseInfo {
    private List<AdBean> ad;

    public List<AdBean> getAd() {
        return ad;
    }

    public void setAd(List<AdBean> ad) {
        this.ad = ad;
    }

    public static class AdBean extends BaseInfo {
        private String img_url;
        private String link_url;
        /**
         * No check ties begin to end, and either may be null.
         */
        private String begin_time;
        private String end_time;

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
    }
}
