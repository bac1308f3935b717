/*
 * Fixes FansView as the view type for the fans presenters and passes the context through.
 */
package com.velrivex.common.news.fans.presenter;

import android.content.Context;

import com.velrivex.common.base.BasePresenter;

public abstract class FansBasePresenter extends BasePresenter<FansView> {

    public FansBasePresenter(Context context) {
        super(context);
    }

}
