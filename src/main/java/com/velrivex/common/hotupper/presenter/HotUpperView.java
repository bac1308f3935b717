/*
 * View contract adding delivery of a loaded article list to the LoadingView2 methods.
 */
package com.velrivex.common.hotupper.presenter;

import com.velrivex.common.base.LoadingView2;
import com.velrivex.common.bean.ArticleDetailInfo;

import java.util.List;

public interface HotUpperView extends LoadingView2 {

    void showArticles(List<ArticleDetailInfo> articles);
}
