/*
 * Abstract presenter for CollectionView that adds nothing beyond passing its context to
 * BasePresenter.
 */
package com.velrivex.common.minepage.presenter2;

import android.content.Context;

import com.velrivex.common.base.BasePresenter;

public abstract class CollectionPresenter extends BasePresenter<CollectionView>
{
    public CollectionPresenter(Context context)
    {
        super(context);
    }
}
