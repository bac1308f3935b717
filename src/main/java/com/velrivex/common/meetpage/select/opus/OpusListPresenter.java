/*
 * Base presenter bound to an OpusListView. It declares no loads, so callers use
 * OpusListPresenterImpl directly.
 */
package com.velrivex.common.meetpage.select.opus;

import android.content.Context;

import com.velrivex.common.base.BasePresenter;

public abstract class OpusListPresenter extends BasePresenter<OpusListView> {

    public OpusListPresenter(Context context) {
        super(context);
    }
}
