/*
 * Abstract presenter for a HotUpperView; subclasses implement loadArticles to fetch one numbered
 * page of articles.
 */
package com.velrivex.common.hotupper.presenter;

import android.content.Context;

import com.velrivex.common.base.BasePresenter;

public abstract class HotUpperPresenter extends BasePresenter<HotUpperView> {

    public HotUpperPresenter(Context context) {
        super(context);
    }

    public abstract void loadArticles(String place, int page);
}
