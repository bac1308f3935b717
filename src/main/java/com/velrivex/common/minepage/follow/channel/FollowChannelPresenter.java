/*
 * Abstract base for presenters that drive a FollowChannelView. It passes only the context to
 * BasePresenter.
 */
package com.velrivex.common.minepage.follow.channel;

import android.content.Context;

import com.velrivex.common.base.BasePresenter;

public abstract class FollowChannelPresenter extends BasePresenter<FollowChannelView> {
    public FollowChannelPresenter(Context context) {
        super(context);
    }
}
