/*
 * Issues the popular-user requests and the follow request, each run on the io scheduler with
 * results handed to the view on the main thread. refreshUsers and loadUsers send the same empty
 * body and differ only in the third flag given to RequestBuilder2.buildRequestBodyMap and in their
 * fallback. refreshUsers falls back to the view's reloadUsers, and loadUsers falls back to
 * showLoading. followUser reports success as the state "follow" for the given user.
 */
package com.velrivex.common.searchpagever330.searchMain.PopularUser;

import android.content.Context;
import android.text.TextUtils;

import app.res2.StringRes2;

import com.velrivex.common.base.ResponseObserver;
import com.velrivex.common.bean.BaseModel;
import com.velrivex.common.bean.search.PopularUserInfo;
import com.velrivex.common.network.RequestBuilder2;

import io.reactivex.android.schedulers.AndroidSchedulers;

import org.json.JSONObject;

public class PopularUserPresenter extends PopularUserBasePresenter {
    Context context;
    public PopularUserPresenter(Context context) {
        super(context);
        this.context = context;
    }

    void followUser(String friendUid) {
        // Any exception raised while building the params or subscribing is caught and printed, and
        // the view hears nothing.
        try {
            JSONObject params = new JSONObject();
            params.put("friend_id", friendUid);
            this.getDataManager().followFriendResult(RequestBuilder2.buildRequestParams(this.getContext(), params)).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new ResponseObserver<Object>(this.getLoadingView().hashCode()) {
                @Override
                protected void onResult(Object result, int code, String message) {
                    // Without a server message, a generic network error string is shown instead.
                    if (TextUtils.isEmpty(message)) {
                        PopularUserPresenter.this.getLoadingView().showMessage(PopularUserPresenter.this.getContext().getResources().getString(StringRes2.network_error_and_check));
                    } else {
                        PopularUserPresenter.this.getLoadingView().showMessage(message);
                    }
                }

                @Override
                protected void onSuccess(BaseModel<Object> model) throws Exception {
                    // The success state is fixed to "follow", and the view writes it into every
                    // matching user.
                    PopularUserPresenter.this.getLoadingView().onFollowStateChanged(friendUid, "follow");
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    void loadUsers() {
        JSONObject params = new JSONObject();
        this.getDataManager().getPopularUsers(RequestBuilder2.buildRequestBodyMap(this.context, params, false, true)).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new ResponseObserver<PopularUserInfo>(this.getLoadingView().hashCode()) {
            @Override
            protected void onResult(PopularUserInfo result, int code, String message) {
                // Both the onResult path and an empty success body end in showLoading, which the
                // fragment turns into its error state.
                PopularUserPresenter.this.getLoadingView().showMessage(message);
                PopularUserPresenter.this.getLoadingView().showLoading();
            }

            @Override
            protected void onSuccess(BaseModel<PopularUserInfo> model) throws Exception {
                if (model != null && model.getData() != null && model.getData().getResult() != null) {
                    PopularUserInfo result = model.getData().getResult();
                    PopularUserPresenter.this.getLoadingView().appendUsers(result);
                } else {
                    PopularUserPresenter.this.getLoadingView().showLoading();
                }
            }
        });
    }

    void refreshUsers() {
        JSONObject params = new JSONObject();
        // Passes true as the third flag where loadUsers passes false.
        this.getDataManager().getPopularUsers(RequestBuilder2.buildRequestBodyMap(this.context, params, true, true)).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new ResponseObserver<PopularUserInfo>(this.getLoadingView().hashCode()) {
            @Override
            protected void onResult(PopularUserInfo result, int code, String message) {
                PopularUserPresenter.this.getLoadingView().showMessage(message);
                // Falls back to loadUsers through the view rather than retrying this request.
                PopularUserPresenter.this.getLoadingView().reloadUsers();
            }

            @Override
            protected void onSuccess(BaseModel<PopularUserInfo> model) throws Exception {
                if (model != null && model.getData() != null && model.getData().getResult() != null) {
                    PopularUserInfo result = model.getData().getResult();
                    PopularUserPresenter.this.getLoadingView().showUsers(result);
                } else {
                    PopularUserPresenter.this.getLoadingView().reloadUsers();
                }
            }
        });
    }
}
