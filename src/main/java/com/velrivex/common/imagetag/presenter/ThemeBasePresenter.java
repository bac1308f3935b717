/*
 * Base for theme presenters, typing BasePresenter with ThemeView so getLoadingView() offers
 * showTheme.
 */
package com.velrivex.common.imagetag.presenter;

import android.content.Context;

import com.velrivex.common.base.BasePresenter;

public abstract class ThemeBasePresenter extends BasePresenter<ThemeView> {
    public ThemeBasePresenter(Context context) {
        super(context);
    }
}
