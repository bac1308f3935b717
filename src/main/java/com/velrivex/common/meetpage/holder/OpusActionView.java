package com.velrivex.common.meetpage.holder;

import android.view.View;
import android.widget.ImageView;

/**
 * What an opus list item answers to: the PostView results of its presenter, handed on under the
 * names the holders implement, and the media and state hooks the holders share.
 */
public interface OpusActionView extends PostView {
    ImageView getCoverImageView();
    float getVideoHeight();
    View getView();
    void showError();
    void showNetworkError();
    void showEmpty();
    void showContent();
    void onFollowSuccess(String type);
    void onLikeSuccess(String threadId, String type, int argument);
    void onCollectSuccess(String threadId);

    default void onLikeSuccess() {}
    default void onUnlikeSuccess() {}
    default void onDeleteSuccess(String artId) {}
    default void onFollowStateChanged(String userId, String followState, int position) {}

    @Override
    default void onFollowed(String action) { onFollowSuccess(action); }
    @Override
    default void onLiked() { onLikeSuccess(); }
    @Override
    default void onUnliked() { onUnlikeSuccess(); }
    @Override
    default void onDeleted(String artId) { onDeleteSuccess(artId); }
    @Override
    default void onLikeFailed() {}
    @Override
    default void onUnlikeFailed() {}
    @Override
    default void updateFollowState(String userId, String followAction, int position) {
        onFollowStateChanged(userId, followAction, position);
    }
}
