/*
 * Loads a category's hot articles by page number and passes them to an OpusListView. Both methods
 * send category_id and page, return early without a context or view, call getHotArticles on the io
 * scheduler and observe the result on the main thread. Results are wrapped as OpusListInfo;
 * loadFirstPage replaces the list via showOpusList, while loadPage always appends via
 * appendOpusList, whatever page number it is given.
 */
package com.velrivex.common.channel.detail.mvp;

import android.content.Context;

import com.velrivex.common.bean.ArticleDetailInfo;
import com.velrivex.common.bean.BaseModel;
import com.velrivex.common.bean.OpusListInfo;
import com.velrivex.common.base.ResponseObserver;
import com.velrivex.common.network.RequestBuilder2;
import com.velrivex.utils.CommonUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class OpusListPresenterImpl extends OpusListPresenter {

    public OpusListPresenterImpl(Context context) {
        super(context);
    }

    @Override
    public void loadFirstPage(String category_id) {
        JSONObject req = new JSONObject();
        try {
            req.put("category_id", category_id);
            // Page numbers start at 1 here; loadPage(id, 1) sends the same body but appends
            // instead of replacing.
            req.put("page", 1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (getContext() == null || getLoadingView() == null) {
            return;
        }

        getDataManager().getHotArticles(RequestBuilder2.buildRequestParams(getContext(), req))
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResponseObserver<List<ArticleDetailInfo>>(getLoadingView().hashCode()) {

                    @Override
                    protected void onResult(List<ArticleDetailInfo> articleList, int code, String msg) {
                        getLoadingView().hideLoading();
                        getLoadingView().showMessage(msg);
                    }

                    @Override
                    protected void onSuccess(BaseModel<List<ArticleDetailInfo>> model) throws Exception {
                        // A size of 0 calls showLoading and leaves the shown list untouched.
                        int size = model.getData().getResult().size();
                        if (size <= 0) {
                            getLoadingView().showLoading();
                        } else {

                            List<OpusListInfo> opusList = CommonUtils.wrapArticlesAsOpus(model.getData().getResult());
                            getLoadingView().showOpusList(opusList);
                        }
                    }
                });
    }

    @Override
    public void loadPage(String category_id, int page) {
        JSONObject req = new JSONObject();
        try {
            req.put("category_id", category_id);
            req.put("page", page);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (getContext() == null || getLoadingView() == null) {
            return;
        }

        getDataManager().getHotArticles(RequestBuilder2.buildRequestParams(getContext(), req))
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResponseObserver<List<ArticleDetailInfo>>(getLoadingView().hashCode()) {

                    @Override
                    protected void onResult(List<ArticleDetailInfo> articleList, int code, String msg) {
                        getLoadingView().hideLoading();
                        getLoadingView().showMessage(msg);
                    }

                    @Override
                    protected void onSuccess(BaseModel<List<ArticleDetailInfo>> model) throws Exception {
                        int size = model.getData().getResult().size();
                        if (size <= 0) {
                            getLoadingView().showLoading();
                        } else {
                            List<OpusListInfo> opusList = CommonUtils.wrapArticlesAsOpus(model.getData().getResult());
                            // Appends even when page is 1, so asking loadPage for the first page
                            // adds to whatever list is already shown.
                            getLoadingView().appendOpusList(opusList);
                        }
                    }
                });
    }
}
