/*
 * Base type for presenters that drive a DynamicView, passing only the context up.
 */
package com.velrivex.common.msg.dynamic.presenter;

import android.content.Context;

import com.velrivex.common.base.BasePresenter;

public abstract class BaseDynamicPresenter extends BasePresenter<DynamicView> {
    public BaseDynamicPresenter(Context context) {
        super(context);
    }
}
