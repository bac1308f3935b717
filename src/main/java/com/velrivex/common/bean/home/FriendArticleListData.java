/*
 * Holds a title, a trends block that reuses RecommendListData.DynamicTabInfo, and a list of
 * OpusListInfo.
 */
package com.velrivex.common.bean.home;

import com.velrivex.common.bean.OpusListInfo;

import java.util.List;

public class FriendArticleListData {

    public String title;

    public RecommendListData.DynamicTabInfo trends;

    public List<OpusListInfo> list;

}
