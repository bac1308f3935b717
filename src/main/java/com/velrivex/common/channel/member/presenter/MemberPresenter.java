/*
 * Declares the operations a MemberView presenter supplies: loading category members by page, and
 * following or unfollowing a user by id.
 */
package com.velrivex.common.channel.member.presenter;

import android.content.Context;

import com.velrivex.common.base.BasePresenter;

public abstract class MemberPresenter extends BasePresenter<MemberView> {
    public MemberPresenter(Context context) {
        super(context);
    }

    public abstract void loadMembers(String categoryId, int page);

    public abstract void follow(String userId);

    public abstract void unfollow(String userId);
}
