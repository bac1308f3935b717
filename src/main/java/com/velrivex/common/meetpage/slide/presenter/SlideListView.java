/*
 * View contract for slide presenters: receives a refresh list and a next-page list, and gets
 * loading behaviour from LoadingView2.
 */
package com.velrivex.common.meetpage.slide.presenter;

import com.velrivex.common.base.LoadingView2;
import com.velrivex.common.bean.ArticleDetailInfo;

import java.util.List;

public interface SlideListView extends LoadingView2 {
    void showRefreshList(List<ArticleDetailInfo> list);
    void showMoreList(List<ArticleDetailInfo> list);
}
