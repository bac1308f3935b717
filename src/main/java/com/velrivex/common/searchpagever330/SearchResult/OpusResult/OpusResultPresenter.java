/*
 * Declares the single paging call, loadPage(keyword, page), that the artwork results fragment
 * makes on its presenter.
 */
package com.velrivex.common.searchpagever330.SearchResult.OpusResult;

import android.content.Context;

import com.velrivex.common.base.BasePresenter;

public abstract class OpusResultPresenter extends BasePresenter<OpusResultView> {

    public OpusResultPresenter(Context context) {
        super(context);
    }

    abstract void loadPage(String keyword, int page);
}
