/*
 * Abstract base that ties BasePresenter to InterestCategoryView, so category presenters share one
 * view type and one constructor.
 */
package com.velrivex.common.interestcategory.presenter;

import android.content.Context;

import com.velrivex.common.base.BasePresenter;

public abstract class InterestCategoryBasePresenter extends BasePresenter<InterestCategoryView> {
    public InterestCategoryBasePresenter(Context context) {
        super(context);
    }
}
