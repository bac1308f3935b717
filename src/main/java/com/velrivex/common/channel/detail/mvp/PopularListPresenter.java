/*
 * Declares how one page of a category's popular list is loaded, by page number, for a
 * PopularListView.
 */
package com.velrivex.common.channel.detail.mvp;

import android.content.Context;

import com.velrivex.common.base.BasePresenter;

public abstract class PopularListPresenter extends BasePresenter<PopularListView> {

    public PopularListPresenter(Context context) {
        super(context);
    }

    public abstract void loadPage(String category_id, int page);
}
