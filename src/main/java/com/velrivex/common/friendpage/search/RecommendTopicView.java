/*
 * Receives the recommended topics loaded by RecommendTopicPresenterImpl.
 */
package com.velrivex.common.friendpage.search;

import com.velrivex.common.base.LoadingView2;
import com.velrivex.common.bean.topic.RecommendTopicData;

public interface RecommendTopicView extends LoadingView2
{
    void showRecommendTopics(RecommendTopicData data);
}
