/*
 * Reads and writes one integer setting through getActionSetting and setActionSetting, reporting to
 * the view of the presenter2 DySettingPresenter that this same-named class extends. Both methods
 * return early when no view is attached and build params with RequestBuilder2.buildRequestParams.
 * Each runs on io and is observed on the main thread. Their onResult callbacks share one rule:
 * show the server message, or the network_error_and_check string when that message is empty,
 * before resetting the view.
 */
package com.velrivex.common.minepage.presenter;

import android.content.Context;
import android.text.TextUtils;

import app.res2.StringRes2;

import com.velrivex.common.base.ResponseObserver;
import com.velrivex.common.bean.BaseModel;
import com.velrivex.common.bean.DySettingBean;
import com.velrivex.common.minepage.presenter2.DySettingView;
import com.velrivex.common.network.RequestBuilder2;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import org.json.JSONException;
import org.json.JSONObject;

public class DySettingPresenter extends com.velrivex.common.minepage.presenter2.DySettingPresenter {

    public DySettingPresenter(Context context) {
        super(context);
    }

    /**
     * Sends an empty JSON object as params. The setting comes back wrapped, with the DySettingBean
     * at result.getData().getResult().
     */
    public void loadDySetting() {
        if (getLoadingView() == null)
            return;
        getDataManager().getActionSetting(RequestBuilder2.buildRequestParams(getContext(), new JSONObject()))
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResponseObserver<DySettingBean>(getLoadingView().hashCode()) {
                    @Override
                    protected void onSuccess(BaseModel<DySettingBean> result) throws Exception {
                        // The data reaches showDySetting only when result, its data and the inner
                        // result are all non-null; any null link falls back to showLoading.
                        if (result != null && result.getData() != null && result.getData().getResult() != null) {
                            getLoadingView().showDySetting(result.getData().getResult());
                        } else {
                            getLoadingView().showLoading();
                        }
                    }

                    @Override
                    protected void onResult(DySettingBean result, int code, String msg) {
                        if (!TextUtils.isEmpty(msg)) {
                            getLoadingView().showMessage(msg);
                        } else {
                            // TextUtils.isEmpty treats null and "" alike, so either one shows the
                            // localized network error text.
                            getLoadingView().showMessage(getContext().getResources().getString(StringRes2.network_error_and_check));
                        }
                        getLoadingView().showLoading();
                    }
                });
    }

    /**
     * val is sent as {"val": val}. It is final because every callback hands the same value back to
     * the view.
     */
    public void setDySetting(final int val) {
        if (getLoadingView() == null)
            return;
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("val", val);
            getDataManager().setActionSetting(RequestBuilder2.buildRequestParams(getContext(), jsonObject))
                    .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new ResponseObserver<Object>(getLoadingView().hashCode()) {
                        @Override
                        protected void onSuccess(BaseModel<Object> result) throws Exception {
                            // A complete non-null result chain calls showNotifyStatus(val). A null
                            // link, and also any onResult, calls showVisibilityType(val) with the
                            // same value.
                            if (result != null && result.getData() != null && result.getData().getResult() != null) {
                                getLoadingView().showNotifyStatus(val);
                            } else {
                                getLoadingView().showVisibilityType(val);
                            }
                        }

                        @Override
                        protected void onResult(Object result, int code, String msg) {
                            if (!TextUtils.isEmpty(msg)) {
                                getLoadingView().showMessage(msg);
                            } else {
                                getLoadingView().showMessage(getContext().getResources().getString(StringRes2.network_error_and_check));
                            }
                            getLoadingView().showVisibilityType(val);
                        }
                    });
        } catch (JSONException e) {
            // If building the JSON fails, the request is skipped and only the stack trace is
            // printed.
            e.printStackTrace();
        }
    }
}
