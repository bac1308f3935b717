/*
 * Loads one page of opus items by page and time and shows it on the bound OpusListView. The
 * request runs on the io scheduler and the result arrives on the main thread. The response list
 * passes through CommonUtils.parseOpusList before showOpusList is called.
 */
package com.velrivex.common.meetpage.select.opus;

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
import io.reactivex.schedulers.Schedulers;

import org.json.JSONException;
import org.json.JSONObject;

public class OpusListPresenterImpl extends OpusListPresenter {

    public OpusListPresenterImpl(Context context) {
        super(context);
    }

    /**
     * This method is not declared on OpusListPresenter, so a caller needs the Impl type to reach
     * it. mp is fixed at 2 and time is an int here, unlike in
     * MeetPagePresenterImpl.loadOpusListByTime.
     */
    public void loadOpusPage(int page, int time) {
        JSONObject js = new JSONObject();
        try {
            js.put("page", page);
            js.put("time", time);
            js.put("mp",2);
            js.put("cm_app_version", AppConfig.deviceId);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Uses the two-argument buildRequestBodyMap, not the four-argument form that the meet page
        // presenter calls.
        getDataManager().getRecflowList(RequestBuilder2.buildRequestBodyMap(getContext(), js)).subscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread()).subscribe(new ResponseObserver<MeetOpusList>(getLoadingView().hashCode()) {
            @Override
            protected void onResult(MeetOpusList meetOpusList, int code, String msg) {
                getLoadingView().showLoading();
                getLoadingView().showMessage(msg);
            }

            @Override
            protected void onSuccess(BaseModel<MeetOpusList> model) throws Exception {
                // Only showOpusList is called here, so the view gets no page time back from this
                // load.
                ArrayList<OpusListInfo> list = (ArrayList<OpusListInfo>) CommonUtils.parseOpusList(model.getData().getResult().list);
                getLoadingView().showOpusList(list);
            }
        });
    }
}
