/*
 * Receives results from the topic presenter: the filtered category list, search results, and the
 * raw outcome of each search.
 */
package com.velrivex.common.publishpage.tagpage.presenter;

import com.velrivex.common.base.LoadingView2;
import com.velrivex.common.bean.HotChannelBean;
import com.velrivex.common.bean.search.SearchTopicData;

import java.util.ArrayList;
import java.util.List;

public interface TopicView extends LoadingView2 {

    void showCategories(List<HotChannelBean.CategoryBean> list);

    void showSearchTopics(List<SearchTopicData> result);

    /**
     * This gets the list along with the server code and message, while showSearchTopics receives
     * only the successful result list.
     */
    void onSearchResult(ArrayList<SearchTopicData> allTopic, int code, String msg);
}
