/*
 * Abstract base that fixes BasePresenter's view type to PopularUserView for the popular-user
 * screen's presenter.
 */
package com.velrivex.common.searchpagever330.searchMain.PopularUser;

import android.content.Context;

import com.velrivex.common.base.BasePresenter;

public abstract class PopularUserBasePresenter extends BasePresenter<PopularUserView> {
    public PopularUserBasePresenter(Context context) {
        super(context);
    }
}
