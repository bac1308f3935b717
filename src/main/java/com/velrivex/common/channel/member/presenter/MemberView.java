/*
 * Receives each page of members and each follow or unfollow outcome from the presenter.
 */
package com.velrivex.common.channel.member.presenter;

import com.velrivex.common.base.LoadingView2;
import com.velrivex.common.bean.UserInfo;

import java.util.List;

public interface MemberView extends LoadingView2 {
    void showMembers(List<UserInfo> members);

    void setFollowed(boolean followed);
}
