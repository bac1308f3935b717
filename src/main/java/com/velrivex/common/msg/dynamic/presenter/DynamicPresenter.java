/*
 * Sends the feed and follow requests and reports results to the attached DynamicView. Each method
 * builds a JSON body, wraps it with RequestBuilder2, runs the call on the RxJava io scheduler and
 * handles the answer on the Android main thread, so view callbacks run on the UI thread. When a
 * follow call hits onResult, the view gets the opposite state, undoing the change the follow
 * adapter had already reported.
 */
package com.velrivex.common.msg.dynamic.presenter;

import android.content.Context;
import android.text.TextUtils;

import app.res2.StringRes2;

import com.velrivex.common.base.ResponseObserver;
import com.velrivex.common.bean.BaseModel;
import com.velrivex.common.bean.news.DynamicBean;
import com.velrivex.common.network.RequestBuilder2;

import io.reactivex.android.schedulers.AndroidSchedulers;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 动态列表
 */

public class DynamicPresenter extends BaseDynamicPresenter {
    public DynamicPresenter(Context context) {
        super(context);
    }

    public void loadDynamicList(int page) {
        // Without an attached view nothing is requested, since every callback below reports to the
        // view.
        DynamicView loadingView = getLoadingView();
        if (loadingView == null) {
            return;
        }

        try {
            JSONObject jo = new JSONObject();
            // The body carries only the page number given by the caller.
            jo.put("page", page);

            getDataManager().getActionList(RequestBuilder2.buildRequestParams(getContext(), jo))
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new ResponseObserver<DynamicBean>(
                            loadingView.hashCode()) {
                        // Shows the server message, or the network-error string when it is empty,
                        // then calls showLoading on the view.
                        @Override
                        protected void onResult(DynamicBean data, int status, String msg) {
                            if (TextUtils.isEmpty(msg)) {
                                getLoadingView().showMessage(
                                        getContext().getResources().getString(StringRes2.network_error_and_check));
                            } else {
                                getLoadingView().showMessage(msg);
                            }
                            getLoadingView().showLoading();
                        }

                        @Override
                        protected void onSuccess(BaseModel<DynamicBean> model) throws Exception {
                            // The list reaches the view only if model, data, result and list are
                            // all present and the list has at least one entry; anything else only
                            // calls hideLoading.
                            if (model != null && model.getData() != null &&
                                    model.getData().getResult() != null &&
                                    model.getData().getResult().getList() != null &&
                                    !model.getData().getResult().getList().isEmpty()) {
                                getLoadingView().showDynamicList(model.getData().getResult().getList());
                            } else {
                                getLoadingView().hideLoading();
                            }
                        }
                    });

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    //关注
    public void followUser(final String uid, final int groupPosition, final int itemPosition) {
        try {
            JSONObject jo = new JSONObject();
            // friend_id holds the uid to follow; the positions are not sent, only kept for the
            // callbacks.
            jo.put("friend_id", uid);
            getDataManager().followFriendResult(RequestBuilder2.buildRequestParams(getContext(), jo))
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new ResponseObserver<Object>(
                            getLoadingView().hashCode()) {
                        @Override
                        protected void onResult(Object data, int status, String msg) {
                            if (TextUtils.isEmpty(msg)) {
                                getLoadingView().showMessage(
                                        getContext().getResources().getString(StringRes2.network_error_and_check));
                            } else {
                                getLoadingView().showMessage(msg);
                            }
                            // The adapter already reported "follow" for this user, so this sets
                            // the row back to "none" at the same card and item position.
                            getLoadingView().onFollowStateChanged(uid, "none", groupPosition, itemPosition);
                        }

                        @Override
                        protected void onSuccess(BaseModel<Object> model) throws Exception {
                            // Only the status message from the response is shown; the state
                            // reported earlier stays.
                            getLoadingView().showMessage(model.getData().getStatus().getMsg());
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //取消关注
    public void unfollowUser(final String uid, final int groupPosition, final int itemPosition) {
        try {
            JSONObject jo = new JSONObject();
            // Same body as followUser; only the endpoint differs.
            jo.put("friend_id", uid);
            getDataManager().unfollowFriend(RequestBuilder2.buildRequestParams(getContext(), jo))
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new ResponseObserver<String>(
                            getLoadingView().hashCode()) {
                        @Override
                        protected void onResult(String data, int status, String msg) {
                            if (TextUtils.isEmpty(msg)) {
                                getLoadingView().showMessage(
                                        getContext().getResources().getString(StringRes2.network_error_and_check));
                            } else {
                                getLoadingView().showMessage(msg);
                            }
                            // Reverses the "none" the adapter reported by sending "follow" again
                            // for the same positions.
                            getLoadingView().onFollowStateChanged(uid, "follow", groupPosition, itemPosition);
                        }

                        @Override
                        protected void onSuccess(BaseModel<String> model) throws Exception {
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
