/*
 * Fetches one page of recommended users and reports it to a MoreRecomView through showRecomList or
 * onFailure.
 */
package com.velrivex.common.morerecommend.presenter;

import android.content.Context;

import com.velrivex.common.bean.BaseModel;
import com.velrivex.common.bean.MoreRecomBean;
import com.velrivex.common.base.ResponseObserver;
import com.velrivex.common.network.RequestBuilder2;

import io.reactivex.android.schedulers.AndroidSchedulers;

import org.json.JSONException;
import org.json.JSONObject;

public class MoreRecomPresenter extends MoreRecomBasePresenter {

    public MoreRecomPresenter(Context context) {
        super(context);
    }

    public void loadPage(int page) {
        try {
            // No request is made when no view is attached.
            if (getLoadingView() == null) {
                return;
            }
            JSONObject args = new JSONObject();
            // The request arguments carry only the page number.
            args.put("page", page);
            getDataManager()
                    .getRecommendedUsers(RequestBuilder2.buildRequestParams(getContext(), args))
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new ResponseObserver<MoreRecomBean>(getLoadingView().hashCode()) {
                        @Override
                        protected void onResult(MoreRecomBean body, int code, String msg) {
                            // onResult passes the server message on to onFailure.
                            getLoadingView().onFailure(msg);
                        }

                        @Override
                        protected void onSuccess(BaseModel<MoreRecomBean> t) throws Exception {
                            // The list reaches the view only when data, result and list are all
                            // non-null; otherwise the view gets no call.
                            if (t != null) {
                                if (t.getData() != null) {
                                    if (t.getData().getResult() != null && t.getData().getResult().getList() != null) {
                                        getLoadingView().showRecomList(t.getData().getResult().getList());
                                    }
                                }
                            }
                        }
                    });
        } catch (JSONException e) {
            // A JSONException from args.put is only logged, and no request is sent.
            e.printStackTrace();
        }
    }
}
