/*
 * Sends follow, unfollow and channel-detail requests for a category id and routes the responses
 * back to the bound ChannelDetailView. Each method builds a JSON body holding category_id, stops
 * early if there is no context or view, then runs the data manager call on the RxJava io scheduler
 * and observes it on the Android main thread. Responses pass through a ResponseObserver tagged
 * with the view's hashCode, whose onResult hook gets the code and message and whose onSuccess hook
 * gets the whole model.
 */
package com.velrivex.common.channel.detail.mvp;

import android.content.Context;

import com.velrivex.common.bean.BaseModel;
import com.velrivex.common.bean.channel.ChannelInfo;
import com.velrivex.common.base.ResponseObserver;
import com.velrivex.common.network.RequestBuilder2;

import io.reactivex.android.schedulers.AndroidSchedulers;

import org.json.JSONException;
import org.json.JSONObject;

public class ChannelInfoPresenter extends ChannelDetailPresenter {

    public ChannelInfoPresenter(Context context) {
        super(context);
    }

    @Override
    public void subscribe(String category_id) {
        JSONObject req = new JSONObject();
        try {
            // A null category_id removes the key rather than failing, so the request then carries
            // no category_id.
            req.put("category_id", category_id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The body is built before this check, so when the view or context is gone no request is
        // sent and nothing is reported.
        if (getContext() == null || getLoadingView() == null) {
            return;
        }

        getDataManager().followCategory(RequestBuilder2.buildRequestParams(getContext(), req))
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResponseObserver<Object>(getLoadingView().hashCode()) {
                    @Override
                    protected void onResult(Object o, int code, String msg) {
                        // Subscribe passes true here and unsubscribe passes false, so the two
                        // flows mirror each other in onResult.
                        getLoadingView().setSubscribing(true);
                        getLoadingView().showMessage(msg);
                    }

                    @Override
                    protected void onSuccess(BaseModel<Object> model) throws Exception {
                        // Shows the status message carried inside the response data, then reports
                        // that the channel is now followed.
                        getLoadingView().showMessage(model.getData().getStatus().getMsg());
                        getLoadingView().onSubscribeResult(true);
                    }
                });
    }

    @Override
    public void loadChannelInfo(String category_id) {

        JSONObject req = new JSONObject();
        try {
            req.put("category_id", category_id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (getContext() == null || getLoadingView() == null) {
            return;
        }

        getDataManager().getChannelDetail(RequestBuilder2.buildRequestParams(getContext(), req))
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResponseObserver<ChannelInfo>(getLoadingView().hashCode()) {

                    @Override
                    protected void onResult(ChannelInfo channelInfo, int code, String msg) {
                        // Loading is hidden only in onResult; onSuccess shows the channel info
                        // without hiding it.
                        getLoadingView().hideLoading();
                        getLoadingView().showMessage(msg);
                    }

                    @Override
                    protected void onSuccess(BaseModel<ChannelInfo> model) throws Exception {
                        getLoadingView().showChannelInfo(model.getData().getResult());
                    }
                });

    }

    @Override
    public void unsubscribe(String category_id) {
        JSONObject req = new JSONObject();
        try {
            req.put("category_id", category_id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (getContext() == null || getLoadingView() == null) {
            return;
        }

        getDataManager().unfollowCategory(RequestBuilder2.buildRequestParams(getContext(), req))
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResponseObserver<Object>(getLoadingView().hashCode()) {
                    @Override
                    protected void onResult(Object o, int code, String msg) {
                        // Mirrors subscribe's onResult with false, followed by the server message.
                        getLoadingView().setSubscribing(false);
                        getLoadingView().showMessage(msg);
                    }

                    @Override
                    protected void onSuccess(BaseModel<Object> model) throws Exception {
                        // Unlike subscribe's onSuccess, no status message is shown here; only the
                        // unfollowed state is reported.
                        getLoadingView().onSubscribeResult(false);
                    }
                });
    }
}
