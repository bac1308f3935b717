/*
 * Abstract presenter bound to MineView; it adds nothing beyond passing the context to
 * BasePresenter.
 */
package com.velrivex.common.minepage.presenter2;

import android.content.Context;

import com.velrivex.common.base.BasePresenter;

public abstract class MinePresenter extends BasePresenter<MineView>
{
    public MinePresenter(Context context)
    {
        super(context);
    }
}
