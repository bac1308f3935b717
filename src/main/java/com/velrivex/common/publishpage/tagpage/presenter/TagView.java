/*
 * Lets the presenter hand a list of loaded topics to the screen that shows them, on top of the
 * loading callbacks.
 */
package com.velrivex.common.publishpage.tagpage.presenter;

import com.velrivex.common.base.LoadingView2;
import com.velrivex.common.bean.search.SearchTopicData;

import java.util.List;

public interface TagView extends LoadingView2 {
    void showTopics(List<SearchTopicData> list);
}
