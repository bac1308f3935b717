/*
 * Abstract presenter bound to FollowListView; its constructor only hands the context to
 * BasePresenter.
 */
package com.velrivex.common.minepage.presenter2;

import android.content.Context;

import com.velrivex.common.base.BasePresenter;

public abstract class FollowListPresenter extends BasePresenter<FollowListView>
{
    public FollowListPresenter(Context context)
    {
        super(context);
    }
}
