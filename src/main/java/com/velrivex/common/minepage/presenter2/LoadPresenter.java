/*
 * Abstract presenter bound to LoadView; it only passes the context on to BasePresenter.
 */
package com.velrivex.common.minepage.presenter2;

import android.content.Context;

import com.velrivex.common.base.BasePresenter;

public abstract class LoadPresenter extends BasePresenter<LoadView>
{
    public LoadPresenter(Context context)
    {
        super(context);
    }
}
