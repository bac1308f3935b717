/*
 * View contract for the article list: loading and message calls from LoadingView2, plus delivery
 * of a non-empty article list.
 */
package com.velrivex.common.exercise.main.article;

import com.velrivex.common.base.LoadingView2;
import com.velrivex.common.bean.ArticleDetailInfo;

import java.util.List;

public interface ExerciseArticleListView extends LoadingView2 {

    void onArticlesLoaded(List<ArticleDetailInfo> articleList);
}
