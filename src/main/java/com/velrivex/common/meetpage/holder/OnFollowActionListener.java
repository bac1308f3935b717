/*
 * Sends follow, unfollow, like, unlike, delete and exposure requests for posts and ads, and turns
 * each response into PostView calls. Each public method builds a JSONObject of ids, wraps it with
 * RequestBuilder2, hands it to a getDataManager() call and subscribes a ResponseObserver. In every
 * method but reportExposure, onResult shows a message and the onSuccess branch drives the success
 * callback. Every method reads getLoadingView() while subscribing, so a PostView must be set
 * before any call. The article and ad variants share like and unlike, where a flag decides which
 * id field carries the value.
 */
package com.velrivex.common.meetpage.holder;

import android.content.Context;
import android.text.TextUtils;

import app.res2.StringRes2;

import com.velrivex.common.base.ResponseObserver;
import com.velrivex.common.bean.BaseModel;
import com.velrivex.common.network.RequestBuilder2;
import com.garnefen.circle.UserPrefs;

import io.reactivex.android.schedulers.AndroidSchedulers;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Presenter for follow, like, delete and exposure requests. Each one subscribes on
 * io.reactivex.schedulers.Schedulers.io() and reports back to the PostView on the main thread.
 */
public class OnFollowActionListener extends BasePostPresenter{
    public OnFollowActionListener(Context context) {
        super(context);
    }

    /**
     * Asks the server to drop the follow on userId; position is only handed back to the view. A
     * successful reply makes no view call. onResult shows the server message, or the network-error
     * string when it is empty, and passes "follow" to updateFollowState for that userId and
     * position.
     */
    public void unfollow(final String userId, final int position) {
        JSONObject json = new JSONObject();
        try {
            json.put("friend_id", userId);
            getDataManager().unfollowFriend(RequestBuilder2.buildRequestParams(getContext(), json))
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new ResponseObserver<String>(getLoadingView().hashCode()) {
                        @Override
                        protected void onResult(String s, int code, String message) {
                            if (TextUtils.isEmpty(message)){
                                getLoadingView().showMessage(getContext().getResources().getString(StringRes2.network_error_and_check));
                            }else {
                                getLoadingView().showMessage(message);
                            }
                            getLoadingView().updateFollowState(userId, "follow", position);

                        }

                        @Override
                        protected void onSuccess(BaseModel<String> response) throws Exception {
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Variant without a list position: onResult shows the message and then calls onFollowFailed,
     * and success calls onFollowed with "follow". Unlike the positioned variant, it never
     * substitutes the network-error string for an empty message.
     */
    public void follow(String userId) {
        JSONObject json = new JSONObject();
        try {
            json.put("friend_id", userId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        getDataManager().followFriendResult(RequestBuilder2.buildRequestParams(context, json))
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResponseObserver<Object>(getLoadingView().hashCode()) {
                    @Override
                    protected void onResult(Object s, int code, String message) {
                        getLoadingView().showMessage(message);
                        getLoadingView().onFollowFailed();
                    }

                    @Override
                    protected void onSuccess(BaseModel<Object> response) throws Exception {
                        getLoadingView().onFollowed("follow");
                    }
                });
    }

    /**
     * Follow for a list item. onResult shows the message or the network-error fallback and passes
     * "none" to updateFollowState for that position. Success shows the status message from the
     * response body. Any exception from building or subscribing is caught and only printed.
     */
    public void follow(final String userId, final int position) {
        try {
            JSONObject json = new JSONObject();
            json.put("friend_id", userId);
            getDataManager().followFriendResult(RequestBuilder2.buildRequestParams(getContext(), json))
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new ResponseObserver<Object>(getLoadingView().hashCode()) {
                        @Override
                        protected void onResult(Object s, int code, String message) {
                            if (TextUtils.isEmpty(message)){
                                getLoadingView().showMessage(getContext().getResources().getString(StringRes2.network_error_and_check));
                            }else {
                                getLoadingView().showMessage(message);
                            }
                            getLoadingView().updateFollowState(userId, "none", position);
                        }

                        @Override
                        protected void onSuccess(BaseModel<Object> response) throws Exception {
                            getLoadingView().showMessage(response.getData().getStatus().getMsg());
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Article form of unlike: false routes artId into art_id and sends 0 as ad_id.
     */
    public void unlikeArticle(String artId) {
        unlike(artId, false);
    }

    /**
     * On success this shows the server's status message and then calls onDeleted with the same
     * art_id, which the callback captures. onResult only shows the message.
     */
    public void deleteArticle(final String art_id) {
        try {
            JSONObject json = new JSONObject();
            json.put("art_id", art_id);
            getDataManager().destroyThread(RequestBuilder2.buildRequestParams(getContext(), json))
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new ResponseObserver<String>(getLoadingView().hashCode()) {
                        @Override
                        protected void onResult(String s, int code, String message) {
                            getLoadingView().showMessage(message);
                        }

                        @Override
                        protected void onSuccess(BaseModel<String> response) throws Exception {
                            getLoadingView().showMessage(response.getData().getStatus().getMsg());
                            getLoadingView().onDeleted(art_id);
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Article form of like: false routes art_id into art_id, with ad_id 0.
     */
    public void likeArticle(String art_id, boolean needToast) {
        like(art_id, needToast, false);
    }

    /**
     * isAdDetail picks which field carries productId and fills the other with 0; for example,
     * unlike("42", true) sends art_id 0 and ad_id "42". The user id and token from UserPrefs also
     * go in, and the body is built with buildRequestBodyMap rather than buildRequestParams. Only
     * JSONException is caught, so other exceptions reach the caller.
     */
    public void unlike(String productId, boolean isAdDetail) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("art_id", (isAdDetail ? 0 : productId));
            jsonObject.put("ad_id", (isAdDetail ? productId : 0));
            jsonObject.put("user_id", UserPrefs.getUserId(context));
            jsonObject.put("access_token", UserPrefs.getToken(context));

            getDataManager().dislikeArticlePost(RequestBuilder2.buildRequestBodyMap(context, jsonObject))
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new ResponseObserver<Object>(getLoadingView().hashCode()) {
                        @Override
                        protected void onResult(Object s, int code, String message) {
                            getLoadingView().showMessage(message);
                            getLoadingView().onUnlikeFailed();
                        }

                        @Override
                        protected void onSuccess(BaseModel<Object> response) throws Exception {
                            getLoadingView().onUnliked();
                        }
                    });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses the same id routing and body as unlike. On success onLiked runs first, then, when
     * needToast is true, a random like text from UserPrefs is shown. Failure shows the message and
     * calls onLikeFailed.
     */
    public void like(String productId, boolean needToast, boolean isAdDetail) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("art_id", (isAdDetail ? 0 : productId));
            jsonObject.put("ad_id", (isAdDetail ? productId : 0));
            jsonObject.put("user_id", UserPrefs.getUserId(context));
            jsonObject.put("access_token", UserPrefs.getToken(context));

            getDataManager().likeArticlePost(RequestBuilder2.buildRequestBodyMap(context, jsonObject))
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new ResponseObserver<Object>(getLoadingView().hashCode()) {
                        @Override
                        protected void onResult(Object s, int code, String message) {
                            getLoadingView().showMessage(message);
                            getLoadingView().onLikeFailed();

                        }

                        @Override
                        protected void onSuccess(BaseModel<Object> response) throws Exception {
                            getLoadingView().onLiked();
                            if (needToast) {
                                getLoadingView().showMessage(UserPrefs.getRandomLikeText(context));
                            }
                        }
                    });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Records a visit to an article or ad with the same art_id/ad_id routing but no user fields.
     * Both handlers are empty, so the view hears nothing either way.
     */
    public void reportExposure(String productId, boolean isAdDetail) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("art_id", (isAdDetail ? 0 : productId));
            jsonObject.put("ad_id", (isAdDetail ? productId : 0));

            getDataManager().recordArticleVisit(RequestBuilder2.buildRequestParams(getContext(), jsonObject))
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new ResponseObserver<Object>(getLoadingView().hashCode()) {
                        @Override
                        protected void onResult(Object s, int code, String message) {

                        }

                        @Override
                        protected void onSuccess(BaseModel<Object> response) throws Exception {
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
