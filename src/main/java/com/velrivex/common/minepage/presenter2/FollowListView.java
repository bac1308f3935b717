/*
 * Callbacks for a follow list screen: show the list, and report follow, unfollow, state changes
 * and follower removal for a user id, with a follow id on removal.
 */
package com.velrivex.common.minepage.presenter2;

import com.velrivex.common.base.LoadingView2;
import com.velrivex.common.bean.mine.FollowListInfo;

import java.util.ArrayList;

public interface FollowListView extends LoadingView2
{
    void showFollowList(ArrayList<FollowListInfo> followListInfoList);

    void onFollowSuccess(String userId);

    void onUnfollowSuccess(String userId);

    void onFollowStateChanged(String state, String userId);

    void onRemoveFollowerSuccess(String userId, String followId);
}
