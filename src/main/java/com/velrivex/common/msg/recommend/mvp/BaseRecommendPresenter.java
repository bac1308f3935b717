/*
 * Abstract presenter base that fixes the view type to RecommendUserView and passes the context up
 * to BasePresenter.
 */
package com.velrivex.common.msg.recommend.mvp;

import android.content.Context;

import com.velrivex.common.base.BasePresenter;

public abstract class BaseRecommendPresenter extends BasePresenter<RecommendUserView> {

    public BaseRecommendPresenter(Context context) {
        super(context);
    }
}
