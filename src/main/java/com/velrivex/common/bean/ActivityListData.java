/*
 * Holds one activity-list response: a titled activity section of OpusListInfo items and two
 * LivingHallData sections, each a titled list of ListInfo entries that carry a link, cover,
 * author, description and share detail.
 */
package com.velrivex.common.bean;

import java.util.List;

public class ActivityListData extends BaseInfo {

    public int time;
    public ActivityData activity;
    public LivingHallData art_display;
    public LivingHallData living_house;
    public String title;

    public static class ActivityData {
        public String title;
        public List<OpusListInfo> list;
    }

    public static class LivingHallData extends BaseInfo {
        public String title;
        public List<ListInfo> list;
    }

    public static class ListInfo extends BaseInfo {
        public String cover_img_url;
        public String title;
        public String uri;
        public UserInfo user_info;
        public String desc;
        public ShareInfo share_detail;
    }
}
