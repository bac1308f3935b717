package com.velrivex.common.homepage.friend.mvp;

import android.content.Context;

import com.velrivex.common.base.BasePresenter;

/**
 * What the follow feed asks of its presenter: the first page, later pages, a refresh, the follow
 * list and the native ads shown between the works.
 */
public abstract class FriendListPresenter extends BasePresenter<FriendView> {

    public FriendListPresenter(Context context) {
        super(context);
    }

    public abstract void loadInitialPage();

    public abstract void loadMore(String page, int next);

    public abstract void refresh();

    public abstract void loadFollowData();

    public abstract void loadNativeAds();
}
