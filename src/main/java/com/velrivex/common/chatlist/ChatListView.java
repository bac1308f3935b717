package com.velrivex.common.chatlist;

import com.velrivex.common.base.LoadingView2;
import com.velrivex.common.bean.MsgBannerAd;

public interface ChatListView extends LoadingView2 {

    /**
     * Receives the fetched banner; a null or empty ad list hides it.
     */
    void showBanner(MsgBannerAd msgBannerAd);
}
