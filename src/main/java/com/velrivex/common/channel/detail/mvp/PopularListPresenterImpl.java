/*
 * Requests one page of a category's popular list and passes the whole PopularListDetailData to a
 * PopularListView when its list is not empty. The request runs on the io scheduler and is observed
 * on the main thread, and onResult hides loading and shows the server message.
 */
package com.velrivex.common.channel.detail.mvp;

import android.content.Context;

import com.velrivex.common.bean.BaseModel;
import com.velrivex.common.bean.channel.PopularListDetailData;
import com.velrivex.common.base.ResponseObserver;
import com.velrivex.common.network.RequestBuilder2;

import io.reactivex.android.schedulers.AndroidSchedulers;

import org.json.JSONException;
import org.json.JSONObject;

public class PopularListPresenterImpl extends PopularListPresenter {

    public PopularListPresenterImpl(Context context) {
        super(context);
    }

    @Override
    public void loadPage(String category_id, int page) {
        // Only the view is checked before the body is built; unlike the other presenters here, the
        // context is not checked.
        if (getLoadingView() == null) {
            return;
        }
        JSONObject req = new JSONObject();
        try {
            req.put("category_id", category_id);
            req.put("page", page);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        getDataManager().getPopularChannelDetail(RequestBuilder2.buildRequestParams(getContext(), req))
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResponseObserver<PopularListDetailData>(getLoadingView().hashCode()) {
                    @Override
                    protected void onResult(PopularListDetailData popularListDetailData, int code, String msg) {
                        getLoadingView().hideLoading();
                        getLoadingView().showMessage(msg);
                    }

                    @Override
                    protected void onSuccess(BaseModel<PopularListDetailData> model) throws Exception {
                        // A page whose list has 0 entries calls showLoading instead of
                        // showPopularList, so the screen is not handed an empty page.
                        if (model != null && model.getData().getResult().list.size() > 0) {
                            getLoadingView().showPopularList(model.getData().getResult());
                        } else {
                            getLoadingView().showLoading();
                        }
                    }
                });
    }

}
