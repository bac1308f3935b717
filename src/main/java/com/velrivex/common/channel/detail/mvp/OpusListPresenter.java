/*
 * Declares page-number paging for an OpusListView: loadFirstPage for the start and loadPage for
 * any given page of a category.
 */
package com.velrivex.common.channel.detail.mvp;

import android.content.Context;

import com.velrivex.common.base.BasePresenter;

public abstract class OpusListPresenter extends BasePresenter<OpusListView> {

    public OpusListPresenter(Context context) {
        super(context);
    }

    public abstract void loadFirstPage(String category_id);

    public abstract void loadPage(String category_id, int page);
}
