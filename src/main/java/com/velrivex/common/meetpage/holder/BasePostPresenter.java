/*
 * Abstract base that fixes the presenter's view type to PostView, so subclasses call PostView
 * callbacks directly.
 */
package com.velrivex.common.meetpage.holder;

import android.content.Context;

import com.velrivex.common.base.BasePresenter;

public abstract class BasePostPresenter extends BasePresenter<PostView> {
    public BasePostPresenter(Context context) {
        super(context);
    }
}
