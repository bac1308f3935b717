/*
 * Declares the three article-list loads that a presenter for an OpusListView must offer: the first
 * page, a page keyed by the last id, and a page keyed by the first id.
 */
package com.velrivex.common.friendpage.search;

import android.content.Context;

import com.velrivex.common.base.BasePresenter;

public abstract class OpusListPresenter extends BasePresenter<OpusListView>
{
    public OpusListPresenter(Context context)
    {
        super(context);
    }

    public abstract void loadFirstPage();
    public abstract void loadMore(String lastId);
    public abstract void loadNew(String firstId);
}
