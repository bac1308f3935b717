/*
 * Binds BasePresenter to MoreRecomView so subclasses get a typed view.
 */
package com.velrivex.common.morerecommend.presenter;

import android.content.Context;

import com.velrivex.common.base.BasePresenter;

public abstract class MoreRecomBasePresenter extends BasePresenter<MoreRecomView> {

    public MoreRecomBasePresenter(Context context) {
        super(context);
    }

}
