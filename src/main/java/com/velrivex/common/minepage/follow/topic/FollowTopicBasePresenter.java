/*
 * Abstract presenter base typed to FollowTopicView; it only passes the context to BasePresenter.
 */
package com.velrivex.common.minepage.follow.topic;

import android.content.Context;

import com.velrivex.common.base.BasePresenter;

public abstract class FollowTopicBasePresenter extends BasePresenter<FollowTopicView> {

    public FollowTopicBasePresenter(Context context) {
        super(context);
    }
}
