/*
 * Abstract presenter base that fixes the view type to HotChannelView for hot-channel presenters.
 */
package com.velrivex.common.discover.hotchannel;

import android.content.Context;

import com.velrivex.common.base.BasePresenter;

public abstract class BaseHotChannelPresenter extends BasePresenter<HotChannelView> {
    public BaseHotChannelPresenter(Context context) {
        super(context);
    }
}
