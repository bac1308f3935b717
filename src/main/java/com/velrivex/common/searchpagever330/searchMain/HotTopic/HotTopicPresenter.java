/*
 * Fetches one page of hot topics from the data manager and routes the outcome to HotTopicView.
 * loadPage and refreshPage each send a JSON body holding only the page number, run the request on
 * the IO scheduler and deliver on the Android main thread. They differ in the third flag passed to
 * buildRequestBodyMap and in the callbacks they reach. loadPage reports through onLoadSuccess or
 * showLoading, and refreshPage through onRefreshSuccess or onRefreshFailed. The fragment chains
 * the two by calling loadPage after either refresh outcome.
 */
package com.velrivex.common.searchpagever330.searchMain.HotTopic;

import android.content.Context;

import com.velrivex.common.base.ResponseObserver;
import com.velrivex.common.bean.BaseModel;
import com.velrivex.common.bean.search.HotTopicInfo;
import com.velrivex.common.network.RequestBuilder2;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import org.json.JSONException;
import org.json.JSONObject;

public class HotTopicPresenter extends BaseHotTopicPresenter {

    public HotTopicPresenter(Context context) {
        super(context);
    }

    void loadPage(int page) {
        JSONObject jsonObject = new JSONObject();
        // If put throws, the stack trace is printed and the request still goes out without the
        // page number.
        try {
            jsonObject.put("page", page);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        getDataManager().getHotTopics(RequestBuilder2.buildRequestBodyMap(context, jsonObject, false, true))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResponseObserver<HotTopicInfo>(getLoadingView().hashCode()) {
                    @Override
                    protected void onResult(HotTopicInfo info, int code, String message) {
                        // The server message goes to showMessage first, then showLoading, which
                        // the fragment handles as a failed page.
                        getLoadingView().showMessage(message);
                        getLoadingView().showLoading();
                    }

                    @Override
                    protected void onSuccess(BaseModel<HotTopicInfo> model) throws Exception {
                        // The result is passed on even when it is null, and onLoadSuccess returns
                        // early in that case.
                        HotTopicInfo hotTopicInfo = model.getData().getResult();
                        getLoadingView().onLoadSuccess(hotTopicInfo);
                    }
                });
    }

    void refreshPage(int page) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("page", page);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        getDataManager().getHotTopics(RequestBuilder2.buildRequestBodyMap(context, jsonObject, true, true))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResponseObserver<HotTopicInfo>(getLoadingView().hashCode()) {
                    @Override
                    protected void onResult(HotTopicInfo info, int code, String message) {
                        getLoadingView().showMessage(message);
                        getLoadingView().onRefreshFailed();
                    }

                    @Override
                    protected void onSuccess(BaseModel<HotTopicInfo> model) throws Exception {
                        // A missing response, data or result counts as a refresh failure, so the
                        // fragment falls back to loadPage.
                        if (model == null || model.getData() == null || model.getData().getResult() == null) {
                            getLoadingView().onRefreshFailed();
                            return;
                        }
                        HotTopicInfo hotTopicInfo = model.getData().getResult();
                        getLoadingView().onRefreshSuccess(hotTopicInfo);
                    }
                });
    }
}
