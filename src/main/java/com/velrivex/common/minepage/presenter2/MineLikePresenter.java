/*
 * Abstract presenter tied to MineLikeView; its constructor only forwards the context to
 * BasePresenter.
 */
package com.velrivex.common.minepage.presenter2;

import android.content.Context;

import com.velrivex.common.base.BasePresenter;

public abstract class MineLikePresenter extends BasePresenter<MineLikeView>
{
    public MineLikePresenter(Context context)
    {
        super(context);
    }
}
