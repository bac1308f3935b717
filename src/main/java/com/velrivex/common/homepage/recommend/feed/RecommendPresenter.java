/*
 * Abstract presenter contract for the recommendation feed, bound to a RecommendView, whose
 * subclasses implement paging, refresh, banner clearing and full reload.
 */
package com.velrivex.common.homepage.recommend.feed;

import android.content.Context;

import com.velrivex.common.base.BasePresenter;

public abstract class RecommendPresenter extends BasePresenter<RecommendView> {

    public RecommendPresenter(Context context) {
        super(context);
    }

    public abstract void loadMore(int page, String exAids);

    public abstract void refresh(int page, String exAids, int dispatchPolicy);

    public abstract void clearBannerAds();

    public abstract void reloadList();

}
