/*
 * Abstract presenter tied to OpusListView; its constructor only passes the context to
 * BasePresenter.
 */
package com.velrivex.common.minepage.presenter2;

import android.content.Context;

import com.velrivex.common.base.BasePresenter;

public abstract class OpusListPresenter extends BasePresenter<OpusListView>
{
    public OpusListPresenter(Context context)
    {
        super(context);
    }
}
