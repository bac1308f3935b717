/*
 * The one view callback TopicOpusPresenter adds to LoadingView2: receiving the parsed opus list.
 */
package com.velrivex.common.topicpage.presenter;

import com.velrivex.common.base.LoadingView2;
import com.velrivex.common.bean.OpusListInfo;

import java.util.List;

public interface TopicOpusView extends LoadingView2 {
	void showOpusList(List<OpusListInfo> opusList);
}
