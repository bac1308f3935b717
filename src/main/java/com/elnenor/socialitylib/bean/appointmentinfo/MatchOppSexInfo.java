/*
 * Gson-mapped list of opposite-sex match candidates, with timing values in extra_data and like
 * counters. Each MatchUserInfo carries profile fields, media images and an optional voice
 * introduction. Annotated fields map snake_case JSON keys to camelCase names, and the rest use
 * their own names as keys.
 */
package com.elnenor.socialitylib.bean.appointmentinfo;

import com.elnenor.socialitylib.bean.BaseInfo;
import com.elnenor.socialitylib.bean.mine.MediaData;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class MatchOppSexInfo extends BaseInfo {
    /**
     * The JSON array under the key data becomes userInfo. Gson leaves it null if the key is
     * absent.
     */
    @SerializedName("data")
    public ArrayList<MatchUserInfo> userInfo;
    @SerializedName("extra_data")
    public ExtraData extraData;
    public int surplus;
    public int today_surplus;

    public static class ExtraData implements Serializable {
        public int min;
        public int sec;
        public int fullSec;
    }

    public static class MatchUserInfo implements Serializable {
        @SerializedName("user_id")
        public String userId;
        @SerializedName("nickname")
        public String nickName;
        @SerializedName("realname")
        public String realName;
        @SerializedName("icon_url")
        public String avatarUrl;
        @SerializedName("location_id")
        public String locationId;
        @SerializedName("location_name")
        public String locationName;
        @SerializedName("edu_level")
        public String eduLevel;
        public String jobs;
        public int age;
        /**
         * Starts as "0" and keeps that value when the JSON has no degree key.
         */
        public String degree = "0";
        public String sex;
        public String offline_time;
        public String beforeActiveTime;
        public String trade;
        public String constellation;
        public int grade;
        public int common_friend;
        public int common_tag_count;
        public int media_count;
        public ArrayList<MediaData> media_images;
        public int vip_grade;
        @SerializedName("icon_cert")
        public int iconCert;
        /**
         * Has no annotation, so its JSON key is voiceIntroduce exactly as written.
         */
        public VoiceIntroduce voiceIntroduce;
    }

    public static class VoiceIntroduce implements Serializable {
        /**
         * Here user_id is an int, while MatchUserInfo holds the user id as a String in userId.
         */
        public int voice_id;

        public int user_id;
        public String voice_url;
        public int see_status;
        public int update_time;
        public int add_time;
    }
}
