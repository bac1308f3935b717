/*
 * Adds to the shared loading view the callback that receives each fetched page of topic results.
 */
package com.velrivex.common.searchpagever330.SearchResult.TopicResult;

import com.velrivex.common.base.LoadingView2;
import com.velrivex.common.bean.search.SearchTopicData;

import java.util.ArrayList;

public interface TopicResultView extends LoadingView2 {
    void showTopicList(ArrayList<SearchTopicData> result);
}
