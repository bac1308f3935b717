/*
 * Abstract presenter tied to DySettingView; it only forwards the context to BasePresenter.
 */
package com.velrivex.common.minepage.presenter2;

import android.content.Context;

import com.velrivex.common.base.BasePresenter;

public abstract class DySettingPresenter extends BasePresenter<DySettingView>
{
    public DySettingPresenter(Context context)
    {
        super(context);
    }
}
