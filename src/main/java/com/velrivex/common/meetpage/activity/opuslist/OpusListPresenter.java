/*
 * Requests an opus list from the data manager and passes the parsed result to the bound
 * OpusListView. loadOpusList builds a JSON body and turns it into a request map with
 * RequestBuilder2. The call runs on the RxJava io scheduler, and its callbacks arrive on the
 * Android main thread.
 */
package com.velrivex.common.meetpage.activity.opuslist;

import android.content.Context;

import com.velrivex.common.MeetOpusList;
import com.velrivex.common.base.ResponseObserver;
import com.velrivex.common.bean.BaseModel;
import com.velrivex.common.bean.OpusListInfo;
import com.velrivex.common.network.AppConfig;
import com.velrivex.common.network.RequestBuilder2;
import com.velrivex.utils.CommonUtils;

import java.util.ArrayList;

import io.reactivex.android.schedulers.AndroidSchedulers;

import org.json.JSONException;
import org.json.JSONObject;

public class OpusListPresenter extends BaseOpusListPresenter {
    public OpusListPresenter(Context context) {
        super(context);
    }

    /**
     * limit goes under page, opusId under time, mp is fixed to 3, and AppConfig.deviceId goes
     * under cm_app_version. If a put throws, the stack trace is printed and the request still goes
     * out with the keys added so far.
     */
    public void loadOpusList(int limit, int opusId) {
        JSONObject json = new JSONObject();
        try {
            json.put("page", limit);
            json.put("time", opusId);
            json.put("mp", 3);
            json.put("cm_app_version", AppConfig.deviceId);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        getDataManager().getRecflowList(RequestBuilder2.buildRequestBodyMap(getContext(), json))
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResponseObserver<MeetOpusList>(getLoadingView().hashCode()) {
                    // Only msg is used here; data and code are ignored.
                    @Override
                    protected void onResult(MeetOpusList data, int code, String msg) {
                        getLoadingView().showLoading();
                        getLoadingView().showMessage(msg);
                    }

                    @Override
                    protected void onSuccess(BaseModel<MeetOpusList> data) throws Exception {
                        // The payload is unwrapped twice, first BaseModel's data and then its
                        // result. The cast assumes parseOpusList returns an ArrayList, since
                        // showOpusList takes one.
                        MeetOpusList result = data.getData().getResult();
                        ArrayList<OpusListInfo> newOpusList = (ArrayList<OpusListInfo>) CommonUtils.parseOpusList(result.list);
                        getLoadingView().showOpusList(newOpusList);
                    }
                });
    }
}
