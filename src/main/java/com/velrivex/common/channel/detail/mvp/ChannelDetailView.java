/*
 * Callbacks a channel detail screen implements to receive channel info, the subscription outcome
 * and the subscribing state, beyond LoadingView2.
 */
package com.velrivex.common.channel.detail.mvp;

import com.velrivex.common.base.LoadingView2;
import com.velrivex.common.bean.channel.ChannelInfo;

public interface ChannelDetailView extends LoadingView2 {

    /**
     * 显示频道信息
     * @param channelInfo
     */
    void showChannelInfo(ChannelInfo channelInfo);

    // 订阅结果
    void onSubscribeResult(boolean subscribed);

    void setSubscribing(boolean subscribing);
}
