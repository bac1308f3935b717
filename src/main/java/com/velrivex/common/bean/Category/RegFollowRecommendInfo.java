/*
 * Models a recommended-follows screen with a title, subheading and popup text. Its list groups
 * users by category id, and each user has profile fields, an identity block and a local selection
 * flag.
 */
package com.velrivex.common.bean.Category;

import com.velrivex.common.bean.BaseInfo;

import java.util.ArrayList;

public class RegFollowRecommendInfo extends BaseInfo {

    public String title;
    public String subhead;
    public String popup_text;
    public ArrayList<FollowRecommendInfo> list;


    public class FollowRecommendInfo {
        public String category_id;
        public String intro;
        public ArrayList<FollowRecommendUserInfo> user_info;
    }

    public class FollowRecommendUserInfo {
        public String avatar;
        public String nickname;
        public String signature;
        public String user_id;
        public String bgcolor;
        public int is_vip;
        public FollowRecommendUserIdents user_idents;
        /**
         * Starts false on each new instance, so every user begins unselected.
         */
        public boolean select = false;
    }

    public class FollowRecommendUserIdents {
        public int kol;
        public String kol_remark;
    }

}
