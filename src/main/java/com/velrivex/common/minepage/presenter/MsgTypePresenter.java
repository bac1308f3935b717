/*
 * Reads and updates a message-setting type for the ThreadCountView of the parent
 * ThreadCountPresenter. setMsgType sends the chosen int through updateMsgSetting, and loadMsgType
 * fetches it through getMessageSetting. Both run on io and deliver on the main thread. On
 * onResult, each shows the server message, or the network error string when the message is empty,
 * and then calls showLoading.
 */
package com.velrivex.common.minepage.presenter;

import android.content.Context;
import android.text.TextUtils;

import app.res2.StringRes2;

import com.velrivex.common.base.ResponseObserver;
import com.velrivex.common.bean.BaseModel;
import com.velrivex.common.bean.MsgTypeBean;
import com.velrivex.common.minepage.presenter2.ThreadCountView;
import com.velrivex.common.minepage.presenter2.ThreadCountPresenter;
import com.velrivex.common.network.RequestBuilder2;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import org.json.JSONException;
import org.json.JSONObject;

public class MsgTypePresenter extends ThreadCountPresenter {

    public MsgTypePresenter(Context context) {
        super(context);
    }

    /**
     * type is final so the success callback can pass the same value to showNewCount. The reply
     * body is not read.
     */
    public void setMsgType(final int type) {
        try {
            JSONObject jsonObject = new JSONObject();
            // For example, setMsgType(2) posts {"type":2}, and on success the view gets
            // showNewCount(2).
            jsonObject.put("type", type);
            getDataManager().updateMsgSetting(RequestBuilder2.buildRequestParams(context, jsonObject))
                    .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new ResponseObserver<Object>(getLoadingView().hashCode()) {
                        @Override
                        protected void onSuccess(BaseModel<Object> result) throws Exception {
                            getLoadingView().showNewCount(type);
                        }

                        @Override
                        protected void onResult(Object result, int code, String msg) {
                            // TextUtils.isEmpty treats null and "" alike, so either one yields the
                            // localized network error text.
                            if (!TextUtils.isEmpty(msg)) {
                                getLoadingView().showMessage(msg);
                            } else {
                                getLoadingView().showMessage(getContext().getResources().getString(StringRes2.network_error_and_check));
                            }
                            getLoadingView().showLoading();
                        }
                    });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void loadMsgType() {
        // Sends empty params. On success, the int from the MsgTypeBean's getType goes to
        // showTotalCount; the wrapper is read without null checks.
        getDataManager().getMessageSetting(RequestBuilder2.buildRequestParams(context, new JSONObject()))
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResponseObserver<MsgTypeBean>(getLoadingView().hashCode()) {
                    @Override
                    protected void onSuccess(BaseModel<MsgTypeBean> result) throws Exception {
                        getLoadingView().showTotalCount(result.getData().getResult().getType());
                    }

                    @Override
                    protected void onResult(MsgTypeBean result, int code, String msg) {
                        if (!TextUtils.isEmpty(msg)) {
                            getLoadingView().showMessage(msg);
                        } else {
                            getLoadingView().showMessage(getContext().getResources().getString(StringRes2.network_error_and_check));
                        }
                        getLoadingView().showLoading();
                    }
                });
    }
}
