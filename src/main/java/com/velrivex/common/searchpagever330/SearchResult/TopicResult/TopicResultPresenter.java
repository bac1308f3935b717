/*
 * Declares the paging call, loadPage(keyword, page), that the topic results fragment makes on its
 * presenter.
 */
package com.velrivex.common.searchpagever330.SearchResult.TopicResult;

import android.content.Context;

import com.velrivex.common.base.BasePresenter;

public abstract class TopicResultPresenter extends BasePresenter<TopicResultView> {

    public TopicResultPresenter(Context context) {
        super(context);
    }

    abstract void loadPage(String keyword, int page);
}
