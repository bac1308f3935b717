/*
 * Screen contract: LoadingView2 behaviour plus delivery of one ranking page, marked as append or
 * replace.
 */
package com.velrivex.common.topicranklistpage.presenter;

import com.velrivex.common.base.LoadingView2;
import com.velrivex.common.bean.TopicRankListBean;

public interface TopicRankListView extends LoadingView2 {
    void showTopicRankList(int type, boolean isLoadMore, TopicRankListBean topicRankListBean);
}
