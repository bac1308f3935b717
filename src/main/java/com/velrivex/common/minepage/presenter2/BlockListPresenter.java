/*
 * Abstract presenter tied to BlockListView; it only passes the context on to BasePresenter.
 */
package com.velrivex.common.minepage.presenter2;

import android.content.Context;

import com.velrivex.common.base.BasePresenter;

public abstract class BlockListPresenter extends BasePresenter<BlockListView>
{
    public BlockListPresenter(Context context)
    {
        super(context);
    }
}
