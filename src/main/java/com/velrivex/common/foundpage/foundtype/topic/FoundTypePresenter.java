/*
 * Base for this screen's presenters, binding BasePresenter to FoundTypeView and passing the
 * context up.
 */
package com.velrivex.common.foundpage.foundtype.topic;

import android.content.Context;

import com.velrivex.common.base.BasePresenter;

public abstract class FoundTypePresenter extends BasePresenter<FoundTypeView> {

    public FoundTypePresenter(Context context) {
        super(context);
    }
}
