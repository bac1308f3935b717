/*
 * View callbacks the post presenter invokes after follow, like, unlike and delete requests,
 * alongside the showMessage inherited from LoadingView2.
 */
package com.velrivex.common.meetpage.holder;

import com.velrivex.common.base.LoadingView2;

public interface PostView extends LoadingView2 {
    void onDeleted(String art_id);
    void onLiked();
    void onUnliked();
    void onFollowed(String action);
    void onFollowFailed();
    void onLikeFailed();
    void updateFollowState(String userId, String followAction, int position);
    void onUnlikeFailed();
}
