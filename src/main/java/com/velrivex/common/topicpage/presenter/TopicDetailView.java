/*
 * Callbacks that TopicDetailPresenter drives: the topic detail, its opus list and the followed
 * state, alongside the LoadingView2 loading and message methods.
 */
package com.velrivex.common.topicpage.presenter;

import com.velrivex.common.base.LoadingView2;
import com.velrivex.common.bean.OpusListInfo;
import com.velrivex.common.bean.topic.TopicDetail;

import java.util.List;

public interface TopicDetailView extends LoadingView2 {
	
	void showTopicDetail(TopicDetail t);

	void showOpusList(List<OpusListInfo> opusList);

	void onFavoriteChanged(boolean followed);

	void setFollowed(boolean isFollowed);
}
