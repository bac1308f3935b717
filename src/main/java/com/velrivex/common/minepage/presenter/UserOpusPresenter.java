/*
 * Fetches a user's thread list page by page and wraps it into OpusListInfo rows for the
 * OpusListView of the parent OpusListPresenter. Requests run on io and report on the main thread.
 */
package com.velrivex.common.minepage.presenter;

import android.content.Context;

import com.velrivex.common.base.ResponseObserver;
import com.velrivex.common.bean.BaseModel;
import com.velrivex.common.bean.OpusListInfo;
import com.velrivex.common.bean.ThreadDetailInfo;
import com.velrivex.common.minepage.presenter2.OpusListView;
import com.velrivex.common.minepage.presenter2.OpusListPresenter;
import com.velrivex.common.network.RequestBuilder2;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class UserOpusPresenter extends OpusListPresenter {


    public UserOpusPresenter(Context context) {
        super(context);
    }

    /**
     * 加载用户作品
     *
     */
    public void loadUserOpus(String artUserId, String lastIdTime) {
        // The params are target_user_id, last_id as the paging cursor, and a fixed page_size of 9.
        // For example, ("u1","x") sends {"target_user_id":"u1","last_id":"x","page_size":9}.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("target_user_id",artUserId);
            jsonObject.put("last_id",lastIdTime);
            jsonObject.put("page_size",9);
            getDataManager().getThreadList(RequestBuilder2.buildRequestParams(context, jsonObject))
                    .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new ResponseObserver<ArrayList<ThreadDetailInfo>>(getLoadingView().hashCode()) {
                        @Override
                        protected void onSuccess(BaseModel<ArrayList<ThreadDetailInfo>> result) throws Exception {
                            ArrayList<OpusListInfo> infos = new ArrayList<>();
                            // Wraps each ThreadDetailInfo in an OpusListInfo with rftype 3,
                            // keeping the server's order. An empty result still calls
                            // showOpusList, with an empty list.
                            for (int i = 0; i < result.getData().getResult().size(); i++) {
                                OpusListInfo opusListInfo = new OpusListInfo();
                                opusListInfo.rftype = 3;
                                opusListInfo.opusData = result.getData().getResult().get(i);
                                infos.add(opusListInfo);
                            }
                            getLoadingView().showOpusList(infos);
                        }

                        @Override
                        protected void onResult(ArrayList<ThreadDetailInfo> result, int code, String msg) {
                            // onResult shows msg with no fallback text, then calls showLoading.
                            getLoadingView().showMessage(msg);
                            getLoadingView().showLoading();
                        }
                    });
        } catch (JSONException e) {
            // A JSON error skips the request and only prints the trace.
            e.printStackTrace();
        }
    }

}
