/*
 * Sends the fan list, follow and unfollow requests for a FansView and turns each response into a
 * view callback. Each request builds a small JSON body, wraps it through RequestBuilder2, runs on
 * the io scheduler and delivers on the main thread. A page that comes back with data goes to
 * showFans, and an empty one goes to hideLoading. A successful follow or unfollow reports 'follow'
 * or 'none' to updateFollowState. The onResult path shows a message, and only for page loads it
 * also calls showLoading so the view can step its page back.
 */
package com.velrivex.common.news.fans.presenter;

import android.content.Context;
import android.text.TextUtils;

import app.res2.StringRes2;

import com.velrivex.common.base.ResponseObserver;
import com.velrivex.common.bean.BaseModel;
import com.velrivex.common.bean.news.FansBean;
import com.velrivex.common.network.RequestBuilder2;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class FansPresenter extends FansBasePresenter {

    public FansPresenter(Context context) {
        super(context);
    }

    public void loadFans(int page) {
        try {
            // Without an attached view, no request is sent.
            if (getLoadingView() == null) return;
            JSONObject jsonObject = new JSONObject();
            // The page number is sent as given; the activity decides which page to ask for.
            jsonObject.put("page", page);
            getDataManager().getFanList(RequestBuilder2.buildRequestParams(getContext(), jsonObject))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new ResponseObserver<List<FansBean>>(getLoadingView().hashCode()) {
                        @Override
                        protected void onResult(List<FansBean> data, int code, String message) {
                            // An empty message falls back to the generic network-error string, so
                            // some text is always shown.
                            if (TextUtils.isEmpty(message)) {
                                getLoadingView().showMessage(getContext().getResources().getString(StringRes2.network_error_and_check));
                            } else {
                                getLoadingView().showMessage(message);
                            }
                            // Runs after the message. In FansActivity it stops the spinner and
                            // steps page back, so a failed page 3 leaves page at 2.
                            getLoadingView().showLoading();
                        }

                        @Override
                        protected void onSuccess(BaseModel<List<FansBean>> baseModel) throws Exception {
                            // A null or empty result goes to hideLoading, which stops paging.
                            // showFans would simply return on it.
                            if (baseModel.getData().getResult() == null || baseModel.getData().getResult().size() <= 0) {
                                getLoadingView().hideLoading();
                                return;
                            }
                            getLoadingView().showFans(baseModel.getData().getResult());
                        }
                    });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void followUser(final String user_id) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("friend_id", user_id);
            getDataManager().followFriendResult(RequestBuilder2.buildRequestParams(getContext(), jsonObject))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new ResponseObserver<Object>(getLoadingView().hashCode()) {
                        @Override
                        protected void onResult(Object data, int code, String message) {
                            // Here only the message is shown; the row keeps its current state.
                            if (TextUtils.isEmpty(message)) {
                                getLoadingView().showMessage(getContext().getResources().getString(StringRes2.network_error_and_check));
                            } else {
                                getLoadingView().showMessage(message);
                            }
                        }

                        @Override
                        protected void onSuccess(BaseModel<Object> baseModel) throws Exception {
                            // 'follow' turns a 'fans' row into 'both' and any other row into
                            // 'follow'.
                            getLoadingView().updateFollowState(user_id, "follow");
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void unfollowUser(final String user_id) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("friend_id", user_id);
            getDataManager().unfollowFriend(RequestBuilder2.buildRequestParams(getContext(), jsonObject))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new ResponseObserver<String>(getLoadingView().hashCode()) {
                        @Override
                        protected void onResult(String data, int code, String message) {
                            if (TextUtils.isEmpty(message)) {
                                getLoadingView().showMessage(getContext().getResources().getString(StringRes2.network_error_and_check));
                            } else {
                                getLoadingView().showMessage(message);
                            }
                        }

                        @Override
                        protected void onSuccess(BaseModel<String> baseModel) throws Exception {
                            // 'none' turns a 'both' row into 'fans' and any other row into 'none'.
                            getLoadingView().updateFollowState(user_id, "none");
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
