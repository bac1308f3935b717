/*
 * Abstract presenter bound to ShowcaseView; it only forwards the context to BasePresenter.
 */
package com.velrivex.common.minepage.presenter2;

import android.content.Context;

import com.velrivex.common.base.BasePresenter;

public abstract class ShowcasePresenter extends BasePresenter<ShowcaseView>
{
    public ShowcasePresenter(Context context)
    {
        super(context);
    }
}
