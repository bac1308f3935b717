/*
 * Sends follow, unfollow and paged channel-list requests for categories, and passes each outcome
 * to the presenter's attached view on the Android main thread. Each method puts its field into a
 * JSONObject, wraps it with RequestBuilder2.buildRequestParams, runs the data-manager call on the
 * io scheduler and observes on the main thread. ResponseObserver sends a success to onSuccess,
 * which tells the view which category changed or hands it the page's list. Its onResult callbacks
 * show the server message. A view must be set before any call, because its hashCode is read when
 * each observer is built.
 */
package com.velrivex.common.minepage.follow.channel;

import android.content.Context;
import android.text.TextUtils;

import app.res2.StringRes2;

import com.velrivex.common.base.ResponseObserver;
import com.velrivex.common.bean.BaseModel;
import com.velrivex.common.bean.FollowChannelBean;
import com.velrivex.common.network.RequestBuilder2;
import com.garnefen.circle.UserPrefs;

import io.reactivex.android.schedulers.AndroidSchedulers;

import org.json.JSONException;
import org.json.JSONObject;

public class FollowChannelPresenter2 extends FollowChannelPresenter {

    public FollowChannelPresenter2(Context context) {
        super(context);
    }

    /**
     * Follows one category. If the put fails, the exception is only printed, and the request is
     * still sent with the body as it stands.
     */
    public void followChannel(final String categoryId) {
        JSONObject params = new JSONObject();
        try {
            params.put("category_id", categoryId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // There is no view check before this line, so getLoadingView() must already return a view
        // or building the observer fails.
        getDataManager().followCategory(RequestBuilder2.buildRequestParams(context, params))
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResponseObserver<Object>(getLoadingView().hashCode()) {
                    @Override
                    protected void onResult(Object result, int status, String msg) {
                        getLoadingView().showToast(msg);
                    }

                    @Override
                    protected void onSuccess(BaseModel<Object> value) throws Exception {
                        // The view is told which category was followed first, so its list can
                        // update before the server's status message is shown.
                        getLoadingView().onFollowSuccess(categoryId);
                        getLoadingView().showMessage(value.getData().getStatus().getMsg());
                    }
                });
    }

    /**
     * Fetches one page of followed channels. The body always has page. It gets friend_user_id only
     * when userId is non-empty and differs from the stored user id, so userId "42" with stored id
     * "7" sends page and friend_user_id 42, while an empty userId or the user's own id sends page
     * alone.
     */
    public void loadChannels(String userId, int page) {
        // With no view attached nothing is sent, because every callback reports to that view.
        if (getLoadingView() == null) {
            return;
        }
        JSONObject params = new JSONObject();
        try {
            params.put("page", page);
            if (!TextUtils.isEmpty(userId)
                    && !UserPrefs.getUserId(context).equals(userId)) {
                params.put("friend_user_id", userId);
            }
            getDataManager().getUserFollowChannels(RequestBuilder2.buildRequestParams(context, params))
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new ResponseObserver<FollowChannelBean>(getLoadingView().hashCode()) {
                        @Override
                        protected void onResult(FollowChannelBean result, int status, String msg) {
                            // An empty server message falls back to the network-error string from
                            // resources, so the user always sees some text.
                            if (TextUtils.isEmpty(msg)) {
                                getLoadingView().showMessage(getContext().getResources().getString(StringRes2.network_error_and_check));
                            } else {
                                getLoadingView().showMessage(msg);
                            }
                            // showLoading is called after the message on every non-success path,
                            // and the view decides what it does there.
                            getLoadingView().showLoading();
                        }

                        @Override
                        protected void onSuccess(BaseModel<FollowChannelBean> value) throws Exception {
                            // A null result, a null list and an empty list all go to hideLoading,
                            // and only a non-empty list reaches onChannelsLoaded.
                            if (value.getData().getResult() != null
                                    && value.getData().getResult().getList() != null
                                    && !value.getData().getResult().getList().isEmpty()) {
                                getLoadingView().onChannelsLoaded(value.getData().getResult().getList());
                            } else {
                                getLoadingView().hideLoading();
                            }

                        }
                    });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Unfollows one category using the same request flow as followChannel. A non-success message
     * goes to showTip, and a success reports only the category id.
     */
    public void unfollowChannel(final String categoryId) {
        JSONObject params = new JSONObject();
        try {
            params.put("category_id", categoryId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        getDataManager().unfollowCategory(RequestBuilder2.buildRequestParams(context, params))
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResponseObserver<Object>(getLoadingView().hashCode()) {
                    @Override
                    protected void onResult(Object result, int status, String msg) {
                        getLoadingView().showTip(msg);
                    }

                    @Override
                    protected void onSuccess(BaseModel<Object> value) throws Exception {
                        getLoadingView().onUnfollowSuccess(categoryId);
                    }
                });
    }
}
