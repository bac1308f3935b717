package com.velrivex.common.recommend.follow;

import android.content.Context;
import android.text.TextUtils;

import com.velrivex.common.bean.Category.RegFollowRecommendInfo;
import com.velrivex.common.follow.recommend.RecommendPresenter;
import com.velrivex.common.follow.recommend.RecommendView;

import java.util.ArrayList;

/**
 * Loads the users recommended at sign-up and follows the chosen ones, through RecommendPresenter,
 * and tells a FollowCallback how each request ended.
 */
public class FollowManager implements RecommendView {
    private final RecommendPresenter presenter;
    private FollowCallback callback;
    /** True while the follow request, not the recommendation, is the one pending. */
    private boolean following;

    public FollowManager(Context context) {
        presenter = new RecommendPresenter(context);
    }

    public void attachView(FollowCallback callback) {
        this.callback = callback;
        presenter.setLoadingView(this);
    }

    public void loadRecommend() {
        following = false;
        presenter.loadRecommend();
    }

    public void followUsers(ArrayList<Integer> userIds) {
        following = true;
        presenter.followUsers(userIds);
    }

    public void release() {
        presenter.dispose();
        callback = null;
    }

    @Override
    public void showRecommendInfo(RegFollowRecommendInfo info) {
        if (callback != null) callback.onRecommendLoaded(info);
    }

    @Override
    public void onFollowSuccess() {
        following = false;
        if (callback != null) callback.onFollowSuccess();
    }

    @Override
    public void showMessage(String msg) {
        if (callback != null && !TextUtils.isEmpty(msg)) callback.onError(msg);
    }

    /** RecommendPresenter shows loading again when a request fails. */
    @Override
    public void showLoading() {
        if (callback == null) return;
        if (following) {
            following = false;
            callback.onRequestFailed();
        } else {
            callback.onLoadFailed();
        }
    }

    @Override
    public void hideLoading() {
    }
}
