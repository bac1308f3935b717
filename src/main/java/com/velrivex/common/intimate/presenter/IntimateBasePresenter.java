/*
 * Abstract base that ties BasePresenter to IntimateView and passes the context through to it.
 */
package com.velrivex.common.intimate.presenter;

import android.content.Context;

import com.velrivex.common.base.BasePresenter;

public abstract class IntimateBasePresenter extends BasePresenter<IntimateView> {
    public IntimateBasePresenter(Context context) {
        super(context);
    }
}
