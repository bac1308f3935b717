/*
 * Abstract base for publish presenters that fixes the view type to PublishPresenterView and only
 * passes the context on to BasePresenter.
 */
package com.velrivex.common.publishpage.presenter;

import android.content.Context;

import com.velrivex.common.base.BasePresenter;

public abstract class BasePublishPresenter extends BasePresenter<PublishPresenterView> {
    public BasePublishPresenter(Context context) {
        super(context);
    }
}
