/*
 * Sends follow, unfollow and paged list requests for topics and forwards each outcome to the
 * attached FollowTopicView. Each method puts its field into a JSONObject, wraps it with
 * RequestBuilder2.buildRequestParams, runs the data-manager call on the io scheduler and delivers
 * callbacks on the Android main thread. Success callbacks report the topic id or the page's list.
 * onResult callbacks pass the server message to the error or message methods. A view must be set
 * before any call, because its hashCode is read when the observer is built.
 */
package com.velrivex.common.minepage.follow.topic;

import android.content.Context;
import android.text.TextUtils;

import app.res2.StringRes2;

import com.velrivex.common.base.ResponseObserver;
import com.velrivex.common.bean.BaseModel;
import com.velrivex.common.bean.FollowTopicBean;
import com.velrivex.common.network.RequestBuilder2;
import com.garnefen.circle.UserPrefs;

import io.reactivex.android.schedulers.AndroidSchedulers;

import org.json.JSONException;
import org.json.JSONObject;

public class FollowTopicPresenter extends FollowTopicBasePresenter {

    public FollowTopicPresenter(Context context) {
        super(context);
    }

    /**
     * Follows one topic. If the put fails, the exception is only printed and the request is sent
     * anyway.
     */
    public void followTopic(final String topic_id) {
        JSONObject requestBodyJO = new JSONObject();
        try {
            requestBodyJO.put("topic_id", topic_id);
        } catch (Exception e) {
            e.printStackTrace();
        }
        getDataManager().followTopic(RequestBuilder2.buildRequestParams(context, requestBodyJO))
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResponseObserver<Object>(getLoadingView().hashCode()) {
                    @Override
                    protected void onResult(Object result, int status, String msg) {
                        getLoadingView().onFollowError(msg);
                    }

                    @Override
                    protected void onSuccess(BaseModel<Object> value) throws Exception {
                        // onFollowSuccess runs before the server's status message is shown, so the
                        // row updates first.
                        getLoadingView().onFollowSuccess(topic_id);
                        getLoadingView().showMessage(value.getData().getStatus().getMsg());
                    }
                });
    }

    /**
     * The body always has page, plus friend_user_id when userId is non-empty and differs from the
     * stored user id. For example, viewing one's own list on page 2 sends page 2 alone.
     */
    public void loadTopics(String userId, int page) {
        JSONObject params = new JSONObject();
        try {
            params.put("page", page);
            if (!TextUtils.isEmpty(userId)
                    && !UserPrefs.getUserId(context).equals(userId)) {
                params.put("friend_user_id", userId);
            }
            getDataManager().getFollowedTopics(RequestBuilder2.buildRequestParams(context, params))
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new ResponseObserver<FollowTopicBean>(getLoadingView().hashCode()) {
                        @Override
                        protected void onResult(FollowTopicBean result, int status, String msg) {
                            // An empty message falls back to the network-error string. showLoading
                            // follows, and FollowTopicFragment uses it to step its page counter
                            // back.
                            if (TextUtils.isEmpty(msg)) {
                                getLoadingView().showMessage(getContext().getResources().getString(StringRes2.network_error_and_check));
                            } else {
                                getLoadingView().showMessage(msg);
                            }
                            getLoadingView().showLoading();
                        }

                        @Override
                        protected void onSuccess(BaseModel<FollowTopicBean> value) throws Exception {
                            // A null result, a null list and an empty list all end in hideLoading,
                            // which turns off load-more in FollowTopicFragment.
                            if (value.getData().getResult() != null
                                    && value.getData().getResult().getList() != null
                                    && !value.getData().getResult().getList().isEmpty()) {
                                getLoadingView().showTopics(value.getData().getResult().getList());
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
     * Unfollows one topic with the same request flow as followTopic. A success reports only the
     * id, and no message is shown.
     */
    public void unfollowTopic(final String topic_id) {
        JSONObject requestBodyJO = new JSONObject();
        try {
            requestBodyJO.put("topic_id", topic_id);
        } catch (Exception e) {
            e.printStackTrace();
        }
        getDataManager().unfollowTopic(RequestBuilder2.buildRequestParams(context, requestBodyJO))
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResponseObserver<Object>(getLoadingView().hashCode()) {
                    @Override
                    protected void onResult(Object result, int status, String msg) {
                        getLoadingView().onUnfollowError(msg);
                    }

                    @Override
                    protected void onSuccess(BaseModel<Object> value) throws Exception {
                        getLoadingView().onUnfollowSuccess(topic_id);
                    }
                });
    }
}
