/*
 * View callbacks for the hot-channel list: replacing results, appending more, or showing an empty
 * state.
 */
package com.velrivex.common.discover.hotchannel;

import com.velrivex.common.base.LoadingView2;
import com.velrivex.common.bean.HotChannelBean;

public interface HotChannelView extends LoadingView2 {
    void showRefreshChannels(HotChannelBean channelBean);
    void showMoreChannels(HotChannelBean channelBean);
    void showEmpty();
}
