/*
 * Base type that fixes the view contract of slide presenters to SlideListView.
 */
package com.velrivex.common.meetpage.slide.presenter;

import android.content.Context;

import com.velrivex.common.base.BasePresenter;

public abstract class SlideBasePresenter extends BasePresenter<SlideListView> {
    public SlideBasePresenter(Context context) {
        super(context);
    }
}
