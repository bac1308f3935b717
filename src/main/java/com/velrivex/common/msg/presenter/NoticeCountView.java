/*
 * View contract that adds the notice-count callback to the LoadingView2 methods.
 */
package com.velrivex.common.msg.presenter;

import com.velrivex.common.bean.news.NoticeCountData;
import com.velrivex.common.base.LoadingView2;

public interface NoticeCountView extends LoadingView2 {

    void showNoticeCount(NoticeCountData countData);

}
