package com.velrivex.common.exercise.main.article;

import com.velrivex.common.base.LoadingView2;
import com.velrivex.common.bean.ArticleDetailInfo;

import java.util.List;

public interface ExerciseArticlePageView extends LoadingView2 {

    void onArticlesLoaded(List<ArticleDetailInfo> articleList);

    /**
     * Called when a page comes back with no articles or no result at all.
     */
    void onListEmpty();
}
