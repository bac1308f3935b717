package com.velrivex.common.chatlist;

import android.content.Context;

import com.velrivex.common.base.BasePresenter;

public abstract class ChatListPresenter extends BasePresenter<ChatListView> {

    public ChatListPresenter(Context context) {
        super(context);
    }
    /**
     * Fetches the banner ad and delivers it through showBanner or showLoading.
     */
    public abstract void loadNotices();
}
