/*
 * Declares the requests for the tag search screen: loading hot channels, searching topics by
 * keyword, and clearing a search.
 */
package com.velrivex.common.publishpage.tagpage.presenter;

import android.content.Context;

import com.velrivex.common.base.BasePresenter;

public abstract class TopicPresenter extends BasePresenter<TopicView> {

    public TopicPresenter(Context context) {
        super(context);
    }

    public abstract void loadHotChannels();

    public abstract void searchTopics(String keywords, int isFirst);

    public abstract void clearSearch(String keywords);
}
