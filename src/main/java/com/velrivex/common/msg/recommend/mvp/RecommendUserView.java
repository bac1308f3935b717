/*
 * Callbacks the presenter uses to deliver a page of users and a follow-state change for one user
 * id.
 */
package com.velrivex.common.msg.recommend.mvp;

import com.velrivex.common.bean.UserInfo;
import com.velrivex.common.base.LoadingView2;

import java.util.List;

public interface RecommendUserView extends LoadingView2 {
    void onUsersLoaded(List<UserInfo> users);
    void onFollowStateChanged(String userId, String newFollowState);
}
