/*
 * Abstract presenter base that fixes the view type to SearchInputView and passes the Context up to
 * BasePresenter.
 */
package com.velrivex.common.searchpagever330.SearchInput;

import android.content.Context;

import com.velrivex.common.base.BasePresenter;

public abstract class BaseSearchInputPresenter extends BasePresenter<SearchInputView> {
    public BaseSearchInputPresenter(Context context) {
        super(context);
    }
}
