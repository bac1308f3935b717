package cn.garmevio.login2.adapter;

import com.velrivex.common.bean.Category.RegFollowRecommendInfo;

/**
 * if userInfo == null, title is a header text
 */
public class ListItem {
    /**
     * Header text, shown only when userInfo is null.
     */
    public String title;
    /**
     * A non-null value makes this a user row (view type 1).
     */
    public RegFollowRecommendInfo.FollowRecommendUserInfo userInfo;
}
