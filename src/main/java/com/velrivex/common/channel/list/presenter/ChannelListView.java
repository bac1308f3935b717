/*
 * Callbacks for the channel presenter: a full list after a refresh, and further pages to append.
 */
package com.velrivex.common.channel.list.presenter;

import com.velrivex.common.base.LoadingView2;
import com.velrivex.common.bean.channel.ChannelInfo;

import java.util.List;

public interface ChannelListView extends LoadingView2 {

    void showChannels(List<ChannelInfo> channels);

    void appendChannels(List<ChannelInfo> channels);
}
