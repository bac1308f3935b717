/*
 * Callbacks through which SearchPresenter delivers saved tag history, recommended hot topics and
 * search results to the screen.
 */
package com.velrivex.common.imagetag.presenter;

import com.velrivex.common.base.LoadingView2;
import com.velrivex.common.bean.HistoryTag;
import com.velrivex.common.bean.search.SearchTopicData;
import com.velrivex.common.bean.topic.RecommendTopicData;

import java.util.ArrayList;
import java.util.List;

public interface SearchView extends LoadingView2 {

    /**
     * Receives null right after the history is cleared.
     */
    void showHistory(List<HistoryTag> historyTag);

    void showRecommendTopics(List<RecommendTopicData.RecommendatedTopic> hot_topic);

    void showSearchResult(ArrayList<SearchTopicData> data);
}
