/*
 * Lists the callbacks a follow-list view receives from FollowUserPresenter: a page of users,
 * follow and unfollow outcomes with the affected user_id, and error texts.
 */
package com.velrivex.common.minepage.follow.user;

import com.velrivex.common.base.LoadingView2;
import com.velrivex.common.bean.mine.FollowListInfo;

import java.util.ArrayList;

public interface FollowUserView extends LoadingView2 {
    void showFollowError(String error);

    void showFollowList(ArrayList<FollowListInfo> data);

    void showUnfollowError(String error);

    void onUnfollowSuccess(String user_id, String followState);

    void onFollowSuccess(String user_id, String followState);
}
