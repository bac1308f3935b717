/*
 * Gson-mapped result of a like in matching: like counters, a match flag, the basic profiles of
 * both users and a daily limit.
 */
package com.elnenor.socialitylib.bean.appointmentinfo;

import com.elnenor.socialitylib.bean.BaseInfo;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class MatchLikeInfo extends BaseInfo {

    public int surplus;//今日喜欢总次数
    public int today_surplus;//剩余喜欢次数
    /**
     * Only isMatch is renamed. The other fields are read from JSON keys equal to their names, for
     * example today_surplus.
     */
    @SerializedName("matched")
    public boolean isMatch;
    public UserInfo choiceInfo;
    public UserInfo userInfo;
    public ExtraData extra;

    public static class ExtraData implements Serializable {

        public int limit;//每天可选次数
    }


    public static class UserInfo implements Serializable {
        public String user_id;
        public String nickname;
        public String realname;
        public String icon_url;
    }
}
