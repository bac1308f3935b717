/*
 * Sends the recommended-users, follow and unfollow requests through the data manager. Each request
 * body is built by RequestBuilder2 from a small JSON object, and each request runs on the io
 * scheduler and is observed on the main thread. Results go to the attached RecommendUserView: a
 * page through onUsersLoaded, an empty page through hideLoading, a failed page load through
 * showMessage and then showLoading, and follow results through onFollowStateChanged with a fixed
 * state string. A view must be attached with setLoadingView before these calls, since they and
 * their callbacks read getLoadingView().
 */
package com.velrivex.common.msg.recommend.mvp;

import android.content.Context;
import android.text.TextUtils;

import app.res2.StringRes2;

import com.velrivex.common.base.ResponseObserver;
import com.velrivex.common.bean.BaseModel;
import com.velrivex.common.bean.news.DynamicRecommendBean;
import com.velrivex.common.network.RequestBuilder2;

import io.reactivex.android.schedulers.AndroidSchedulers;

import org.json.JSONException;
import org.json.JSONObject;

public class RecommendUserPresenter extends BaseRecommendPresenter {

    public RecommendUserPresenter(Context context) {
        super(context);
    }

    public void loadRecommendUsers(int page) {
        // With no view attached, no request is sent.
        if (getLoadingView() == null) {
            return;
        }
        try {
            JSONObject jo_ = new JSONObject();
            jo_.put("page", page);
            getDataManager().getRecommendFriends(RequestBuilder2.buildRequestParams(getContext(), jo_))
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new ResponseObserver<DynamicRecommendBean>(getLoadingView().hashCode()) {
                        @Override
                        protected void onResult(DynamicRecommendBean beanData, int code, String errorMsg) {
                            if (TextUtils.isEmpty(errorMsg)) {
                                getLoadingView().showMessage(getContext().getResources().getString(StringRes2.network_error_and_check));
                            } else {
                                getLoadingView().showMessage(errorMsg);
                            }
                            getLoadingView().showLoading();
                        }

                        @Override
                        protected void onSuccess(BaseModel<DynamicRecommendBean> base) throws Exception {
                            // A missing level anywhere in the response, or an empty user list,
                            // counts as no more data. It ends paging through hideLoading rather
                            // than showing an error.
                            if (base == null || base.getData() == null || base.getData().getResult() == null || base.getData().getResult().getUser_info() == null || base.getData().getResult().getUser_info().isEmpty()) {
                                getLoadingView().hideLoading();
                                return;
                            }
                            getLoadingView().onUsersLoaded(base.getData().getResult().getUser_info());
                        }
                    });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Success reports "follow", which the fragment merges with the row's old state, so a "fans"
     * row becomes "both". A failure only shows a message and leaves the row unchanged.
     */
    public void followUser(String friendId) {
        try {
            JSONObject jo_ = new JSONObject();
            jo_.put("friend_id", friendId);
            getDataManager().followFriendResult(RequestBuilder2.buildRequestParams(getContext(), jo_))
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new ResponseObserver<Object>(getLoadingView().hashCode()) {
                        @Override
                        protected void onResult(Object beanData, int code, String errorMsg) {
                            if (TextUtils.isEmpty(errorMsg)) {
                                getLoadingView().showMessage(getContext().getResources().getString(StringRes2.network_error_and_check));
                            } else {
                                getLoadingView().showMessage(errorMsg);
                            }
                        }

                        @Override
                        protected void onSuccess(BaseModel<Object> base) throws Exception {
                            getLoadingView().onFollowStateChanged(friendId, "follow");
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Success reports "none", which the fragment turns into "fans" for a row that was "both". A
     * failure only shows a message.
     */
    public void unfollowUser(String friendId) {
        try {
            JSONObject jo_ = new JSONObject();
            jo_.put("friend_id", friendId);
            getDataManager().unfollowFriend(RequestBuilder2.buildRequestParams(getContext(), jo_))
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new ResponseObserver<String>(getLoadingView().hashCode()) {
                        @Override
                        protected void onResult(String beanData, int code, String errorMsg) {
                            if (TextUtils.isEmpty(errorMsg)) {
                                getLoadingView().showMessage(getContext().getResources().getString(StringRes2.network_error_and_check));
                            } else {
                                getLoadingView().showMessage(errorMsg);
                            }
                        }

                        @Override
                        protected void onSuccess(BaseModel<String> base) throws Exception {
                            getLoadingView().onFollowStateChanged(friendId, "none");
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
