/*
 * Common presenter base that fixes OpusListView as the view type for opus-list presenters.
 */
package com.velrivex.common.minepage.opus;

import android.content.Context;

import com.velrivex.common.base.BasePresenter;

public abstract class BaseOpusPresenter extends BasePresenter<OpusListView> {
    public BaseOpusPresenter(Context context) {
        super(context);
    }
}
