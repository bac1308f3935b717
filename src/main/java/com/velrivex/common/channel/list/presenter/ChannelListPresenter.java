/*
 * Abstract presenter for the channel list, bound to a ChannelListView: refresh reloads from the
 * first page, and loadPage fetches the given page.
 */
package com.velrivex.common.channel.list.presenter;

import android.content.Context;

import com.velrivex.common.base.BasePresenter;

public abstract class ChannelListPresenter extends BasePresenter<ChannelListView> {

    public ChannelListPresenter(Context context) {
        super(context);
    }

    public abstract void refresh();

    public abstract void loadPage(int page);
}
