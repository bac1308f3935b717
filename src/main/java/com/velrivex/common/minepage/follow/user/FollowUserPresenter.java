/*
 * Sends the follow-list, follow and unfollow requests and reports their results to FollowUserView.
 * Each method builds a JSONObject, wraps it with RequestBuilder2, runs the request on the io
 * scheduler and observes it on the Android main thread, so the view callbacks run on the UI
 * thread. Each ResponseObserver is given the view's hashCode. Its onResult branch passes the error
 * text to the view, and its onSuccess branch passes the outcome.
 */
package com.velrivex.common.minepage.follow.user;

import android.content.Context;

import com.velrivex.common.base.ResponseObserver;
import com.velrivex.common.bean.BaseModel;
import com.velrivex.common.bean.mine.FollowListInfo;
import com.velrivex.common.network.RequestBuilder2;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class FollowUserPresenter extends FollowUserBasePresenter {
    public FollowUserPresenter(Context context) {
        super(context);
    }

    /**
     * Asks for 10 entries of the given page for friend_user_id; a JSONException while building the
     * params skips the request and is only printed.
     */
    public void loadFollowList(final String user_id, int page) {
        JSONObject params = new JSONObject();
        try {
            params.put("page", page);
            params.put("page_size", 10);
            params.put("friend_user_id", user_id);
            getDataManager().getFriendList(RequestBuilder2.buildRequestParams(context, params))
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new ResponseObserver<ArrayList<FollowListInfo>>(getLoadingView().hashCode()) {
                        @Override
                        protected void onResult(ArrayList<FollowListInfo> data, int errorCode, String error) {
                            getLoadingView().showMessage(error);
                        }

                        @Override
                        protected void onSuccess(BaseModel<ArrayList<FollowListInfo>> o) throws Exception {
                            // Hands the page's result list to the view, where a null or empty list
                            // ends paging.
                            getLoadingView().showFollowList(o.getData().getResult());
                        }
                    });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void followUser(final String user_id) {
        JSONObject params = new JSONObject();
        try {
            params.put("friend_id", user_id);
        } catch (Exception e) {
            e.printStackTrace();
        }
        getDataManager().followFriendResult(RequestBuilder2.buildRequestParams(context, params)).subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResponseObserver<Object>(getLoadingView().hashCode()) {
                    @Override
                    protected void onResult(Object o, int errorCode, String error) {
                        getLoadingView().showFollowError(error);
                    }

                    @Override
                    protected void onSuccess(BaseModel<Object> o) throws Exception {
                        // Reports the id captured in this call so that the fragment can find the
                        // row; the "follow" argument is fixed.
                        getLoadingView().onFollowSuccess(user_id, "follow");
                    }
                });
    }

    public void unfollowUser(final String user_id) {
        JSONObject params = new JSONObject();
        try {
            params.put("friend_id", user_id);
        } catch (Exception e) {
            e.printStackTrace();
        }
        getDataManager().unfollowFriend(RequestBuilder2.buildRequestParams(context, params)).subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResponseObserver<String>(getLoadingView().hashCode()) {
                    @Override
                    protected void onResult(String s, int errorCode, String error) {
                        getLoadingView().showUnfollowError(error);
                    }

                    @Override
                    protected void onSuccess(BaseModel<String> o) throws Exception {
                        // Reports success with the captured id, and the fragment works out the new
                        // state itself from the row's old one.
                        getLoadingView().onUnfollowSuccess(user_id, "none");
                    }
                });
    }
}
