/*
 * Abstract base that ties presenters to a LifeOrArtView and hands the context to BasePresenter.
 */
package com.velrivex.common.lifeandart.presenter;

import android.content.Context;

import com.velrivex.common.base.BasePresenter;

public abstract class LifeOrArtBasePresenter extends BasePresenter<LifeOrArtView> {

    public LifeOrArtBasePresenter(Context context) {
        super(context);
    }
}
