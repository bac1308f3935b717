/*
 * Requests one page of entries for a LifeOrArtView and reports the outcome to it. Both load
 * methods build a {"page": n} JSON body and turn it into request parameters with RequestBuilder2.
 * They call a data-manager endpoint on the io scheduler and handle the response on the main
 * thread; they differ only in the endpoint. A success with entries calls showList, a success with
 * none calls hideLoading, and the onResult path shows a message and then showLoading.
 */
package com.velrivex.common.lifeandart.presenter;

import android.content.Context;
import android.text.TextUtils;

import app.res2.StringRes2;

import com.velrivex.common.base.ResponseObserver;
import com.velrivex.common.bean.BaseModel;
import com.velrivex.common.bean.LifeOrArtBean;
import com.velrivex.common.network.RequestBuilder2;

import io.reactivex.android.schedulers.AndroidSchedulers;

import org.json.JSONException;
import org.json.JSONObject;

public class LifeOrArtPresenter extends LifeOrArtBasePresenter {


    public LifeOrArtPresenter(Context context) {
        super(context);
    }


    /**
     * 分页加载列表数据
     *
     * @param page 页码
     */
    public void loadPage(int page) {
        try {
            // Without an attached view the method returns before any request, since every callback
            // writes to that view.
            if (getLoadingView() == null) return;
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("page", page);

            getDataManager().getArtDisplayList(RequestBuilder2.buildRequestParams(getContext(), jsonObject))
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new ResponseObserver<LifeOrArtBean>(((LifeOrArtView) getLoadingView()).hashCode()) {
                        @Override
                        protected void onResult(LifeOrArtBean lifeOrArtBean, int statusCode, String message) {
                            // An empty or null message falls back to the network_error_and_check
                            // string, so the view never gets blank text.
                            if (TextUtils.isEmpty(message)) {
                                ((LifeOrArtView) getLoadingView()).showMessage(getContext().getResources().getString(StringRes2.network_error_and_check));
                            } else {
                                ((LifeOrArtView) getLoadingView()).showMessage(message);
                            }
                            ((LifeOrArtView) getLoadingView()).showLoading();
                        }

                        @Override
                        protected void onSuccess(BaseModel<LifeOrArtBean> data) throws Exception {
                            // A null result, a null list or an empty list all end in hideLoading
                            // and return, so showList only ever receives a non-empty list.
                            if (data.getData().getResult() == null
                                    || data.getData().getResult().getList() == null || data.getData().getResult().getList().isEmpty()) {
                                ((LifeOrArtView) getLoadingView()).hideLoading();
                                return;
                            }
                            ((LifeOrArtView) getLoadingView()).showList(data.getData().getResult().getList());
                        }
                    });
        } catch (JSONException e) {
            // A JSONException from building the body is printed and swallowed; no request is made
            // and the view is not told.
            e.printStackTrace();
        }
    }

    /**
     * 分页加载另一组列表数据
     *
     * @param page 页码
     */
    public void loadAlternatePage(int page) {
        try {
            if (getLoadingView() == null) return;
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("page", page);
            // Same flow and callbacks as loadPage, but the request goes to getLivingHouseList
            // instead of getArtDisplayList.
            getDataManager().getLivingHouseList(RequestBuilder2.buildRequestParams(getContext(), jsonObject))
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new ResponseObserver<LifeOrArtBean>(((LifeOrArtView) getLoadingView()).hashCode()) {
                        @Override
                        protected void onResult(LifeOrArtBean lifeOrArtBean, int statusCode, String message) {
                            if (TextUtils.isEmpty(message)) {
                                ((LifeOrArtView) getLoadingView()).showMessage(getContext().getResources().getString(StringRes2.network_error_and_check));
                            } else {
                                ((LifeOrArtView) getLoadingView()).showMessage(message);
                            }
                            ((LifeOrArtView) getLoadingView()).showLoading();
                        }

                        @Override
                        protected void onSuccess(BaseModel<LifeOrArtBean> data) throws Exception {
                            if (data.getData().getResult() == null
                                    || data.getData().getResult().getList() == null || data.getData().getResult().getList().isEmpty()) {
                                ((LifeOrArtView) getLoadingView()).hideLoading();
                                return;
                            }
                            ((LifeOrArtView) getLoadingView()).showList(data.getData().getResult().getList());
                        }
                    });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
