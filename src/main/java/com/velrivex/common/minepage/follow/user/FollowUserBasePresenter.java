/*
 * Ties the shared base presenter to FollowUserView so that subclasses can drive that view's
 * callbacks.
 */
package com.velrivex.common.minepage.follow.user;

import android.content.Context;

import com.velrivex.common.base.BasePresenter;

public abstract class FollowUserBasePresenter extends BasePresenter<FollowUserView> {
    public FollowUserBasePresenter(Context context) {
        super(context);
    }
}
