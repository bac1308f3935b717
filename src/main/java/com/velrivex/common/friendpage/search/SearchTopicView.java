/*
 * Receives the topic search results produced by SearchTopicPresenterImpl.
 */
package com.velrivex.common.friendpage.search;

import com.velrivex.common.base.LoadingView2;
import com.velrivex.common.bean.search.SearchTopicData;

import java.util.ArrayList;

public interface SearchTopicView extends LoadingView2
{
    void showSearchResults(ArrayList<SearchTopicData> data);
}
