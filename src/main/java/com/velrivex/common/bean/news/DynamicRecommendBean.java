/*
 * Users recommended in the follow feed, kept as one list of UserInfo despite the singular field
 * name, null until set.
 */
package com.velrivex.common.bean.news;

import com.velrivex.common.bean.BaseInfo;
import com.velrivex.common.bean.UserInfo;
import java.util.ArrayList;
import java.util.List;

/**
 * Users recommended in the follow feed.
 */
public class DynamicRecommendBean extends BaseInfo {
    private List<UserInfo> user_info;

    public List<UserInfo> getUser_info() {
        return user_info;
    }

    public void setUser_info(List<UserInfo> user_info) {
        this.user_info = user_info;
    }
}
