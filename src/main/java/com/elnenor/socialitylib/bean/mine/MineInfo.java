/*
 * Bundles the data for a profile page under one Serializable root: base info, tags, album media,
 * voice intro, popularity, match and display flags and hot topics. The login_time_difference field
 * is read from the JSON key offline_time and kept as a string.
 */
package com.elnenor.socialitylib.bean.mine;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MineInfo implements Serializable {
    public MineBaseInfo user_info;
    //VIP 等级
    public int vip;
    public MineTagList user_tags;
    public ArrayList<MediaData> media_images;
    public int remainder; //牵手 次数 剩下的次数
    public VoiceInfo voiceIntroduce;
    //与我的差距 秒数
    @SerializedName("offline_time")
    public String login_time_difference;
    @SerializedName("popularity")
    public Popularity popularity;
    public int grade;
    //牵手取消 是否完全匹配
    public Match match;
    //提示完善资料 或者 主图设置获取消息中心数据接口
    public DisplayConfig displayConfig;
    public List<HotChatTopic> topic;

    /**
     * Unlike Match and DisplayConfig, this is a non-static inner class. Code that creates one
     * directly needs a MineInfo instance, and Java serialization writes the enclosing MineInfo
     * along with it.
     */
    public class Popularity implements Serializable {
        public int object_likes; //喜欢我的数量
        public int friend_like; //双方respond数
    }

    public static class Match implements Serializable {
        public boolean autoMatch;//inviteLimitComplete(完全匹配) 手动 true
        public int remainder;//remainder（可用次数）
    }

    public static class DisplayConfig implements Serializable {
        public boolean requireComplement; //是否完善资料
        public boolean infoPerfectDisplay; //信息完美度提示
        public boolean mainImageIllegal; //主图设置
    }


}
