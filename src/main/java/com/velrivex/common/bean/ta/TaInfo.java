/*
 * Maps a user-profile response onto public fields. Through @SerializedName, the JSON key
 * user_info_reform fills userinfo and the key ui_info fills follow_state. Inner classes describe
 * the profile, its credit data, group entries and art entries, and themes holds a list of Themes.
 */
package com.velrivex.common.bean.ta;

import com.velrivex.common.bean.FollowStateBean;
import com.velrivex.common.bean.ShareInfo;
import com.velrivex.common.bean.Themes;
import com.velrivex.common.bean.UserIdents;
import com.velrivex.common.bean.UserInfo;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class TaInfo {

    @SerializedName("user_info_reform")
    public UserInfoReformBean userinfo;
    @SerializedName("ui_info")
    public FollowStateBean follow_state;
    public String chat_refuse_desc;
    public int chat_state;
    public String message_uri;
    public String popularity_uri;
    public ShareInfo share_info_web;
    public boolean is_shield;


    /**
     * Non-static inner class, so creating one directly needs an enclosing TaInfo instance, as in
     * outer.new UserInfoReformBean().
     */
    public class UserInfoReformBean {
        public String sex;
        public String browse;
        /**
         * fans_num and friend_num are ints, while my_love_num, my_thread_num and my_quan_num are
         * strings, so only the first two can be compared numerically without parsing.
         */
        public int fans_num;
        public String nickname;
        public int friend_num;
        public String signature;
        public String user_id;
        public String user_icon;
        public String location_id;
        public String avatar;
        public String location_name;
        public String my_love_num;
        public String my_thread_num;
        public String my_quan_num;
        /**
         * The birth date is split into three separate string parts: year, month and day.
         */
        public String birthday_year;
        public String birthday_month;
        public String birthday_day;

        public UserIdents user_idents;

        public List<String> imgs;

        public int is_vip;

        public int medal_life;
        public String medal_life_icon;
        public UserInfo.StateWithMeBean state_with_me; // 与本人关系
        public CreditBean credit;
        public List<String> img_shows;
        /**
         * Nested one level deeper, so an instance needs an enclosing UserInfoReformBean; every
         * credit value, the level included, is kept as a string.
         */
        public class CreditBean {

            public String total_credit;
            public String useable_credit;
            public String cc_level;
            public String cc_level_even;
            public String update_time;
            public String user_id;


        }
        public int my_show_num;//用户展示的指数排名
        public int has_vlog;//是否有短视频
        public int show_type; //宝藏馆类型
        public int is_show_shop_window; //橱窗开关

    }

    public class QuanInfo {

        public String user_id;
        public String quan_id;
        public int is_creater;
        public String name;
        public String quan_icon;


    }

    public class ArtInfo {

        public int art_id;
        public String cover_img_url;


    }

    /**
     * Stays null unless assigned; no empty list is created by default.
     */
    public java.util.ArrayList<Themes> themes;

}
