/*
 * Callbacks the presenter uses to deliver article batches, recommendation pages and a full error
 * state to the video screen.
 */
package com.velrivex.common.vidstream.mvp;

import com.velrivex.common.base.LoadingView2;
import com.velrivex.common.bean.ArticleDetailInfo;
import com.velrivex.common.bean.RecommendOpusBean;

import java.util.List;

/**
 * 视频列表页面View
 */

public interface VideoListView extends LoadingView2 {
    void showArticles(List<ArticleDetailInfo> artList);
    void showErrorView();

    void showRecommend(RecommendOpusBean recommend);
}
