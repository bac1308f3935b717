/*
 * Callbacks a channel-list presenter uses to report loaded pages, follow and unfollow results, and
 * messages back to the screen.
 */
package com.velrivex.common.minepage.follow.channel;

import com.velrivex.common.base.LoadingView2;
import com.velrivex.common.bean.FollowChannelBean;

import java.util.List;

public interface FollowChannelView extends LoadingView2 {
    void showToast(String msg);

    void showTip(String msg);

    void onChannelsLoaded(List<FollowChannelBean.ListBean> channelList);

    void onFollowSuccess(String followedToId);

    void onUnfollowSuccess(String followedToId);
}
