package com.velrivex.common.recommend.follow;

import com.velrivex.common.bean.Category.RegFollowRecommendInfo;

/**
 * What the page of users recommended at sign-up hears from FollowManager.
 */
public interface FollowCallback {
    void onRecommendLoaded(RegFollowRecommendInfo data);

    void onLoadFailed();

    void onFollowSuccess();

    void onRequestFailed();

    void onError(String err);
}
