/*
 * Groups four lists under plan, daily, source and choice, all of the same CreationBean item type.
 * Each list stays null until it is assigned, and there is no empty default.
 */
package com.velrivex.common.bean.creation;

import com.velrivex.common.bean.ArticleDetailInfo;
import com.velrivex.common.bean.BaseInfo;

import java.util.ArrayList;
import java.util.List;

public class CreationData extends BaseInfo {

    public List<CreationBean> plan;

    public List<CreationBean> daily;

    public List<CreationBean> source;

    public List<CreationBean> choice;

    public static class CreationBean extends BaseInfo {

        public String img_url;

        public String link_url;

        public String cate_name;

        public String title;

        public String desc;

        public String begin_time;

        public String end_time;

        public ArticleDetailInfo article_info;

        /**
         * Both monitor lists start empty, so looping over them needs no null check unless
         * something later assigns null.
         */
        public ArrayList<String> show_monitor = new ArrayList<>();

        public ArrayList<String> click_monitor = new ArrayList<>();

    }

}
