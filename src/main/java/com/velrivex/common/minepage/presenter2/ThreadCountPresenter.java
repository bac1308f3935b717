/*
 * Abstract presenter tied to ThreadCountView; its constructor only hands the context to
 * BasePresenter.
 */
package com.velrivex.common.minepage.presenter2;

import android.content.Context;

import com.velrivex.common.base.BasePresenter;

public abstract class ThreadCountPresenter extends BasePresenter<ThreadCountView>
{
    public ThreadCountPresenter(Context context)
    {
        super(context);
    }
}
