/*
 * Abstract presenter bound to a SearchView that declares one paged keyword search request.
 */
package com.velrivex.common.SearchPage;

import android.content.Context;

import com.velrivex.common.base.BasePresenter;

public abstract class SearchPresenter extends BasePresenter<SearchView> {
    public SearchPresenter(Context context) {
        super(context);
    }

    abstract void search(String keyword, int page);
}
