/*
 * Base for tag presenters, typing BasePresenter with TagView so getLoadingView() offers showTags.
 */
package com.velrivex.common.imagetag.presenter;

import android.content.Context;

import com.velrivex.common.base.BasePresenter;

public abstract class TagBasePresenter extends BasePresenter<TagView> {

    public TagBasePresenter(Context context) {
        super(context);
    }
}
