/*
 * Base for search presenters, typing BasePresenter with SearchView so getLoadingView() offers its
 * methods.
 */
package com.velrivex.common.imagetag.presenter;

import android.content.Context;

import com.velrivex.common.base.BasePresenter;

public abstract class SearchBasePresenter  extends BasePresenter<SearchView> {
    public SearchBasePresenter(Context context) {
        super(context);
    }
}
