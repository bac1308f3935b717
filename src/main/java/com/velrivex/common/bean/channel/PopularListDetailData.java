/*
 * One popular-list page: its link, title, next update time and its articles as ArticleDetailInfo
 * entries.
 */
package com.velrivex.common.bean.channel;

import com.velrivex.common.bean.ArticleDetailInfo;
import com.velrivex.common.bean.BaseInfo;

import java.util.List;

public class PopularListDetailData extends BaseInfo {
    public String uri;
    public String title;    // 标题
    public String next_update_time; //下一期更新时间
    public List<ArticleDetailInfo> list;
}
