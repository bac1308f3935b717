/*
 * Carries out the member-list presenter by building JSON parameters, sending them through the data
 * manager on the IO scheduler, and handling the replies on the Android main thread. loadMembers
 * fetches one page of a category's members and hands a non-empty list to the attached view. follow
 * and unfollow post a friend id and report the result through setFollowed(true) or
 * setFollowed(false). Each observer receives the loading view's hash code when it is created.
 */
package com.velrivex.common.channel.member.presenter;

import android.content.Context;

import com.velrivex.common.bean.BaseModel;
import com.velrivex.common.bean.channel.ChannelMemberData;
import com.velrivex.common.base.ResponseObserver;
import com.velrivex.common.network.RequestBuilder2;

import org.json.JSONException;
import org.json.JSONObject;

import io.reactivex.android.schedulers.AndroidSchedulers;

public class ChannelMemberPresenter extends MemberPresenter {
    public ChannelMemberPresenter(Context context) {
        super(context);
    }

    @Override
    public void loadMembers(String categoryId, int page) {
        // A JSONException from put is only logged, so the request still proceeds. A null
        // categoryId leaves its key out, because org.json's put removes the key for a null value.
        JSONObject object = new JSONObject();
        try {
            object.put("category_id", categoryId);
            object.put("page", page);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // With no context or no attached view, nothing is sent and the built parameters are
        // dropped.
        if (getContext() == null || getLoadingView() == null) {
            return;
        }
        getDataManager()
                .getCategoryFollowList(RequestBuilder2.buildRequestParams(getContext(), object))
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResponseObserver<ChannelMemberData>(getLoadingView().hashCode()) {
                    @Override
                    protected void onResult(ChannelMemberData data, int code, String message) {
                        // A result callback both shows the loading indicator and displays the
                        // server message.
                        getLoadingView().showLoading();
                        getLoadingView().showMessage(message);
                    }

                    @Override
                    protected void onSuccess(BaseModel<ChannelMemberData> model) throws Exception {
                        // An empty page means there are no more members to show
                        if (model.getData().getResult().list.size() <= 0) {
                            getLoadingView().hideLoading();
                            return;
                        }
                        // The list is passed to the view as received, with no paging state kept
                        // here.
                        getLoadingView().showMembers(model.getData().getResult().list);
                    }
                });
    }

    @Override
    public void follow(String userId) {
        JSONObject params = new JSONObject();
        try {
            params.put("friend_id", userId);

        } catch (Exception e) {
            e.printStackTrace();
        }
        // The request is built from the context field directly, not from getContext() as in
        // loadMembers.
        getDataManager().followFriendResult(RequestBuilder2.buildRequestParams(context, params))
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResponseObserver<Object>(getLoadingView().hashCode()) {
                    @Override
                    protected void onResult(Object data, int code, String message) {
                        getLoadingView().showMessage(message);
                    }

                    @Override
                    protected void onSuccess(BaseModel<Object> model) throws Exception {
                        // The callback carries no user id, so the view must track which row
                        // started the request.
                        getLoadingView().setFollowed(true);
                    }
                });
    }

    @Override
    public void unfollow(String userId) {
        JSONObject params = new JSONObject();
        try {
            params.put("friend_id", userId);

        } catch (Exception e) {
            e.printStackTrace();
        }
        getDataManager().unfollowFriend(RequestBuilder2.buildRequestParams(context, params))
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResponseObserver<String>(getLoadingView().hashCode()) {
                    @Override
                    protected void onResult(String data, int code, String message) {
                        getLoadingView().showMessage(message);
                    }

                    @Override
                    protected void onSuccess(BaseModel<String> model) throws Exception {
                        // Unfollow success reports false through the same view callback that
                        // follow uses.
                        getLoadingView().setFollowed(false);
                    }
                });
    }
}
