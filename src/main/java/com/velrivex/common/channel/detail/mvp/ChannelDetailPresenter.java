/*
 * Declares the channel detail actions a presenter bound to a ChannelDetailView must offer, each
 * keyed by a category id: subscribe, load info, unsubscribe.
 */
package com.velrivex.common.channel.detail.mvp;

import android.content.Context;

import com.velrivex.common.base.BasePresenter;

public abstract class ChannelDetailPresenter extends BasePresenter<ChannelDetailView> {

    public ChannelDetailPresenter(Context context) {
        super(context);
    }

    public abstract void subscribe(String category_id);

    public abstract void loadChannelInfo(String category_id);

    public abstract void unsubscribe(String category_id);
}
