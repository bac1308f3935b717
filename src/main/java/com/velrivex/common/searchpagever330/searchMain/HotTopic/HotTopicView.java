/*
 * Callbacks the hot-topic presenter drives on its view: refresh failure, refresh success and
 * page-load success, added to those of LoadingView2.
 */
package com.velrivex.common.searchpagever330.searchMain.HotTopic;

import com.velrivex.common.base.LoadingView2;
import com.velrivex.common.bean.search.HotTopicInfo;

public interface HotTopicView extends LoadingView2 {
    void onRefreshFailed();
    void onLoadSuccess(HotTopicInfo hotTopicInfo);
    void onRefreshSuccess(HotTopicInfo hotTopicInfo);
}
