/*
 * Holds one titled section with a more_uri and a single list of child items; the item type repeats
 * CreationBean's fields except article_info.
 */
package com.velrivex.common.bean.creation;

import com.velrivex.common.bean.BaseInfo;

import java.util.ArrayList;

public class CreationDataNew extends BaseInfo {
    public String title;
    public String more_uri;
    /**
     * Null until assigned, unlike each item's monitor lists, which start empty.
     */
    public ArrayList<CreationChildListItemInfo> list;

    public static class CreationChildListItemInfo extends BaseInfo {

        public String img_url;
        public String link_url;
        public String cate_name;
        public String title;
        public String desc;
        public String begin_time;
        public String end_time;
        public ArrayList<String> show_monitor=new ArrayList<>();
        public ArrayList<String> click_monitor=new ArrayList<>();
    }
}
