/*
 * Declares cursor-style paging for an OpusListByLastIdView: a category's first page, then later
 * pages keyed by the id of the last item already shown.
 */
package com.velrivex.common.channel.detail.mvp;

import android.content.Context;

import com.velrivex.common.base.BasePresenter;

public abstract class OpusListByLastIdPresenter extends BasePresenter<OpusListByLastIdView> {

    public OpusListByLastIdPresenter(Context context) {
        super(context);
    }

    public abstract void loadFirstPage(String category_id);

    public abstract void loadPageAfter(String category_id, String lastId);
}
