/*
 * Requests one page of assistant items and reports the outcome to the attached AssistantView. The
 * request runs on the io scheduler and the callbacks on the Android main thread, so the view may
 * touch widgets directly.
 */
package com.velrivex.common.chatlist.assistant.presenter;

import android.content.Context;

import com.velrivex.common.bean.BaseModel;
import com.velrivex.common.bean.news.AssistantBean;
import com.velrivex.common.base.ResponseObserver;
import com.velrivex.common.network.RequestBuilder2;

import java.util.List;

import io.reactivex.android.schedulers.AndroidSchedulers;

import org.json.JSONException;
import org.json.JSONObject;

public class AssistantPresenter extends BaseAssistantPresenter {

    public AssistantPresenter(Context context) {
        super(context);
    }

    public void loadPage(int page) {
        // Without a view or context no request is made and no callback fires.
        if (getLoadingView() == null || context == null) {
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject();
            // The request body carries only the page number, for example {"page":2}.
            jsonObject.put("page", page);
            getDataManager().getAssistantMessages(RequestBuilder2.buildRequestParams(context, jsonObject))
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new ResponseObserver<List<AssistantBean>>(getLoadingView().hashCode()) {
                        @Override
                        protected void onResult(List<AssistantBean> data, int errorId, String message) {
                            // Routed to showLoading, which the activity uses to show its error
                            // state or footer error text.
                            getLoadingView().showLoading();
                        }

                        @Override
                        protected void onSuccess(BaseModel<List<AssistantBean>> data) throws Exception {
                            // A null model, data or result, or an empty list, all go to
                            // hideLoading.
                            if (data == null || data.getData() == null || data.getData().getResult() == null || data.getData().getResult().isEmpty()) {
                                getLoadingView().hideLoading();
                            } else {
                                getLoadingView().showAssistants(data.getData().getResult());
                            }
                        }
                    });
        } catch (JSONException e) {
            // The exception is only printed, so the view gets no callback and its indicators stay
            // as they were.
            e.printStackTrace();
        }
    }
}
