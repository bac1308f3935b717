/*
 * Presenter base for the creation list: a subclass loads creations and reports them to a
 * CreationListView.
 */
package com.velrivex.common.creationpage.list;

import android.content.Context;

import com.velrivex.common.base.BasePresenter;

public abstract class CreationListPresenter extends BasePresenter<CreationListView> {
    public CreationListPresenter(Context context) {
        super(context);
    }

    public abstract void loadCreations(boolean isRefresh);
}
