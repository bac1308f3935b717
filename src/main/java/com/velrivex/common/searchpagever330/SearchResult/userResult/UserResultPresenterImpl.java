/*
 * Sends follow and search requests through the data manager on the io scheduler and delivers
 * results on the Android main thread to the view returned by getLoadingView. A search success
 * passes the result to showResult. A search failure calls showMessage and then showLoading. A
 * follow success reports the state "follow" for the friend.
 */
package com.velrivex.common.searchpagever330.SearchResult.userResult;

import android.content.Context;
import android.text.TextUtils;

import app.res2.StringRes2;

import com.velrivex.common.bean.BaseModel;
import com.velrivex.common.bean.search.SearchUserResultInfo;
import com.velrivex.common.base.ResponseObserver;
import com.velrivex.common.network.RequestBuilder2;

import io.reactivex.android.schedulers.AndroidSchedulers;

import org.json.JSONException;
import org.json.JSONObject;

public class UserResultPresenterImpl extends UserResultPresenter {

    Context context7;

    public UserResultPresenterImpl(Context context) {
        super(context);
        context7 = context;
    }

    @Override
    void follow(final String friendId) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("friend_id", friendId);
            getDataManager().followFriendResult(RequestBuilder2.buildRequestParams(getContext(), jsonObject))
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new ResponseObserver<Object>(getLoadingView().hashCode()) {
                        @Override
                        protected void onResult(Object data, int errCode, String errMsg) {
                            // An empty error message is replaced with the network-error string.
                            if (TextUtils.isEmpty(errMsg)) {
                                getLoadingView().showMessage(getContext().getResources().getString(StringRes2.network_error_and_check));
                            } else {
                                getLoadingView().showMessage(errMsg);
                            }
                        }

                        @Override
                        protected void onSuccess(BaseModel<Object>  data) throws Exception {
                            // The state is always reported as "follow", which makes bind hide that
                            // row's follow button.
                            getLoadingView().onFollowChanged(friendId, "follow");
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    void search(String keyword, int page) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("key_word", keyword);
            jsonObject.put("page", page);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        getDataManager().searchUsers(RequestBuilder2.buildRequestBodyMap(context7,jsonObject))
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResponseObserver<SearchUserResultInfo>(getLoadingView().hashCode()) {
                    @Override
                    protected void onResult(SearchUserResultInfo data, int errCode, String errMsg) {
                        getLoadingView().showMessage(errMsg);
                        // In the fragment this rolls back a failed load-more page and shows the
                        // error view.
                        getLoadingView().showLoading();
                    }

                    @Override
                    protected void onSuccess(BaseModel<SearchUserResultInfo> data) throws Exception {
                        // A null result is passed through, and showResult treats it as an empty
                        // page.
                        SearchUserResultInfo moveInfoModel = data.getData().getResult();
                        getLoadingView().showResult(moveInfoModel);
                    }
                });
    }
}
