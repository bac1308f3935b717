/*
 * Sends the region picker's two requests: loading the region list and saving one user field. Each
 * request runs on the io scheduler, delivers its reply on the Android main thread, and reports to
 * the LocationView set with setLoadingView. That view must be set before either call.
 */
package com.velrivex.common.minepage.location;

import android.content.Context;

import com.velrivex.common.base.ResponseObserver;
import com.velrivex.common.bean.BaseModel;
import com.velrivex.common.bean.mine.CityInfo;
import com.velrivex.common.network.RequestBuilder2;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * <pre>
 *     desc   : 地区选择逻辑
 * </pre>
 */
public class LocationEditPresenter extends LocationBasePresenter {

    public LocationEditPresenter(Context context) {
        super(context);
    }

    public void updateField(String key, Object value) {
        JSONObject jsonObject = new JSONObject();
        try {
            // If put fails, the error is only printed and the request is still sent, without the
            // field.
            jsonObject.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        getDataManager().editUserInfo(RequestBuilder2.buildRequestBodyMap(context, jsonObject))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResponseObserver<Object>(getLoadingView().hashCode()) {
                    @Override
                    protected void onSuccess(BaseModel<Object> data) throws Exception {
                        // A successful save lets the view dismiss its dialog and return the pick.
                        getLoadingView().onSaveSuccess();
                    }

                    @Override
                    protected void onResult(Object data, int status, String msg) {
                        // Other reply path: shows the server message, then calls showLoading,
                        // which in EditCountryActivity closes the submit dialog.
                        getLoadingView().showMessage(msg);
                        getLoadingView().showLoading();
                    }
                });
    }

    public void loadCities() {
        getDataManager().getCityList(RequestBuilder2.buildRequestParams(getContext(), new JSONObject()))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResponseObserver<ArrayList<CityInfo>>(getLoadingView().hashCode()) {
                    @Override
                    protected void onSuccess(BaseModel<ArrayList<CityInfo>> data) throws Exception {
                        // The result list replaces whatever the view currently shows.
                        getLoadingView().showCities(data.getData().getResult());
                    }

                    @Override
                    protected void onResult(ArrayList<CityInfo> data, int status, String msg) {
                        // Only the message is shown; the list stays as it was.
                        getLoadingView().showMessage(msg);
                    }
                });

    }
}
