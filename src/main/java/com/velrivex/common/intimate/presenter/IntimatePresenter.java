/*
 * Loads one page of recommended works for the pager screen. It copies the paging fields of a
 * HelpBean and the page number into a JSON request, sends it on the IO scheduler and handles the
 * reply on the main thread. A non-empty result list goes to onOpusLoaded, and an empty one only
 * hides loading. Error code 10001 reports an empty list, and other errors show a message.
 */
package com.velrivex.common.intimate.presenter;

import android.content.Context;
import android.text.TextUtils;

import app.res2.StringRes2;

import com.velrivex.common.base.ResponseObserver;
import com.velrivex.common.bean.BaseModel;
import com.velrivex.common.bean.RecommendOpusBean;
import com.velrivex.common.network.RequestBuilder2;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import org.json.JSONException;
import org.json.JSONObject;

public class IntimatePresenter extends IntimateBasePresenter {

    public IntimatePresenter(Context context) {
        super(context);
    }


    public void loadOpusPage(RecommendOpusBean.HelpBean bean, int page) {
        // Returns without a request when no view is attached or the bean is null, so each callback
        // below can assume a view was present when the call started.
        if (getLoadingView() == null || bean == null) {
            return;
        }
        JSONObject object = new JSONObject();
        try {
            // Every field of the bean is sent even when null, and "page" comes from the caller
            // rather than the bean.
            object.put("art_id", bean.getArt_id());
            object.put("last_id", bean.getLast_id());
            object.put("target_user_id", bean.getTarget_user_id());
            object.put("channel", bean.getChannel());
            object.put("start", bean.getStart());
            object.put("assist_id", bean.getAssist_id());
            object.put("assist_character", bean.getAssist_character());
            object.put("type", bean.getType());
            object.put("page", page);
            getDataManager().getArticleDetailRecommend(RequestBuilder2.buildRequestParams(getContext(), object))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new ResponseObserver<RecommendOpusBean>(getLoadingView().hashCode()) {
                        @Override
                        protected void onSuccess(BaseModel<RecommendOpusBean> model) throws Exception {
                            // A null result, a null list or a zero-length list all count as no
                            // more data, and only hideLoading is called.
                            if (model.getData().getResult()==null||model.getData().getResult().getList()==null||model.getData().getResult().getList().size()==0) {
                                getLoadingView().hideLoading();
                            } else {
                                getLoadingView().onOpusLoaded(model.getData().getResult());
                            }
                        }

                        @Override
                        protected void onResult(RecommendOpusBean result, int errorCode, String errorMessage) {
                            // Error code 10001 is handled as an empty list: onOpusListEmpty runs,
                            // the server message is shown, and showLoading is skipped.
                            if (errorCode == 10001) {
                                getLoadingView().onOpusListEmpty();
                                getLoadingView().showMessage(errorMessage);
                                return;
                            }
                            // Any other error shows the server message, or a fixed network error
                            // string when the message is empty, and then calls showLoading.
                            if (TextUtils.isEmpty(errorMessage)) {
                                getLoadingView().showMessage(getContext().getResources().getString(StringRes2.network_error_and_check));
                            } else {
                                getLoadingView().showMessage(errorMessage);
                            }
                            getLoadingView().showLoading();
                        }
                    });
        } catch (JSONException e) {
            // If the JSON cannot be built, no request is sent and the view gets no callback.
            e.printStackTrace();
        }
    }
}
