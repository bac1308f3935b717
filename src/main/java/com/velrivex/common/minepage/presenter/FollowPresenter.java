/*
 * Loads paged follow or fan lists for a user and sends follow and unfollow requests. Each request
 * runs on the io scheduler and is observed on the main thread, and its results go to the loading
 * view. List loads send page, page_size and friend_user_id and pick an endpoint by mode. Follow
 * and unfollow send only friend_id and report back with the id they were called with. Each method
 * dereferences getLoadingView when subscribing, so a view must be attached before any call.
 */
package com.velrivex.common.minepage.presenter;

import android.content.Context;

import com.velrivex.common.base.ResponseObserver;
import com.velrivex.common.bean.BaseModel;
import com.velrivex.common.bean.mine.FollowListInfo;
import com.velrivex.common.network.RequestBuilder2;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class FollowPresenter extends com.velrivex.common.minepage.presenter2.FollowListPresenter {
    public FollowPresenter(Context context) {
        super(context);
    }

    public void loadFollowList(String friendId, int page, int mode) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("page", page);
            // Page size is fixed at 10 for both list endpoints; only page and friendId come from
            // the caller.
            jsonObject.put("page_size", 10);
            // A null friendId drops the key, since JSONObject.put with a null value removes the
            // mapping.
            jsonObject.put("friend_user_id", friendId);
            io.reactivex.Observable<BaseModel<ArrayList<FollowListInfo>>> observable;
            // mode 100 (FollowListActivity's follow page) selects the follow list; any other mode the fans list.
            if (mode != 100) {
                observable = getDataManager().getFanFollowList(RequestBuilder2.buildRequestParams(context, jsonObject));
                observable.subscribeOn(io.reactivex.schedulers.Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new ResponseObserver<ArrayList<FollowListInfo>>(getLoadingView().hashCode()) {
                            @Override
                            protected void onSuccess(BaseModel<ArrayList<FollowListInfo>> model) throws Exception {
                                // The result list is passed to the view unchanged.
                                getLoadingView().showFollowList(model.getData().getResult());
                            }

                            @Override
                            protected void onResult(ArrayList<FollowListInfo> data, int result_code, String msg) {
                                // A failure on this branch only shows the message; the other
                                // branch also calls showLoading.
                                getLoadingView().showMessage(msg);
                            }
                        });
            } else {
                observable = getDataManager().getFriendList(RequestBuilder2.buildRequestParams(context, jsonObject));
                observable.subscribeOn(io.reactivex.schedulers.Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new ResponseObserver<ArrayList<FollowListInfo>>(getLoadingView().hashCode()) {
                            @Override
                            protected void onSuccess(BaseModel<ArrayList<FollowListInfo>> model) throws Exception {
                                getLoadingView().showFollowList(model.getData().getResult());
                            }

                            @Override
                            protected void onResult(ArrayList<FollowListInfo> data, int result_code, String msg) {
                                getLoadingView().showMessage(msg);
                                // showLoading runs after the message on this branch only.
                                getLoadingView().showLoading();
                            }
                        });
            }
        } catch (JSONException exception) {
            exception.printStackTrace();
        }
    }

    public void unfollowUser(final String id) {
        JSONObject jsonObject = new JSONObject();
        try {
            // put has its own try, so the request below is still sent if it fails, then without
            // friend_id.
            jsonObject.put("friend_id",id);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Built as params, like the list loads, rather than as a body map.
        io.reactivex.Observable<BaseModel<String>> observable = getDataManager().unfollowFriend(RequestBuilder2.buildRequestParams(context,jsonObject));
        observable.subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResponseObserver<String>(getLoadingView().hashCode()) {
                    @Override
                    protected void onSuccess(BaseModel<String> model) throws Exception {
                        // id is captured so the view can update that user's entry, with "none"
                        // given as the new state.
                        getLoadingView().onFollowStateChanged(id,"none");
                    }

                    @Override
                    protected void onResult(String data, int result_code, String msg) {
                        getLoadingView().onUnfollowSuccess(msg);
                    }
                });
    }

    public void followUser(final String id) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("friend_id",id);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // As in unfollowUser, the request goes out even when put failed above.
        io.reactivex.Observable<BaseModel<Object>> voidObservable = getDataManager().followFriendResult(RequestBuilder2.buildRequestParams(context, jsonObject));
        voidObservable.subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResponseObserver<Object>(getLoadingView().hashCode()) {
                    @Override
                    protected void onSuccess(BaseModel<Object> model) throws Exception {
                        // Passes the id this method was called with, together with the state
                        // "follow".
                        getLoadingView().onRemoveFollowerSuccess(id,"follow");
                    }

                    @Override
                    protected void onResult(Object data, int result_code, String msg) {
                        // The server message is handed to the view through onFollowSuccess.
                        getLoadingView().onFollowSuccess(msg);
                    }
                });
    }
}
