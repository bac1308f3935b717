/*
 * Sends one request per call for a page of a category's works and reports the outcome to the
 * attached CategoryView on the main thread. A non-empty page is converted and shown with
 * showOpusList. An empty page only ends the loading state.
 */
package com.velrivex.common.discover.category.mvp;

import android.content.Context;

import com.velrivex.common.base.BasePresenter;
import com.velrivex.common.base.ResponseObserver;
import com.velrivex.common.bean.ArticleDetailInfo;
import com.velrivex.common.bean.BaseModel;
import com.velrivex.common.bean.OpusListInfo;
import com.velrivex.common.network.RequestBuilder2;
import com.velrivex.utils.CommonUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * Loads the works of a discover category, page by page, and hands them to the CategoryView.
 */
public class CategoryArticlePresenter extends BasePresenter<CategoryView> {

    public CategoryArticlePresenter(Context context) {
        super(context);
    }

    public void loadArticles(int page, String categoryId) {
        // Without a context or a view, the request is not sent.
        if (getContext() == null || getLoadingView() == null) {
            return;
        }
        JSONObject req = new JSONObject();
        try {
            req.put("category_id", categoryId);
            req.put("page", page);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The request runs on the IO scheduler and both callbacks run on the main thread, where
        // views may be touched.
        getDataManager().getHotArticles(RequestBuilder2.buildRequestParams(getContext(), req))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResponseObserver<List<ArticleDetailInfo>>(getLoadingView().hashCode()) {

                    @Override
                    protected void onResult(List<ArticleDetailInfo> result, int code, String msg) {
                        // The list is ignored here; the view only stops loading and shows msg.
                        getLoadingView().hideLoading();
                        getLoadingView().showMessage(msg);
                    }

                    @Override
                    protected void onSuccess(BaseModel<List<ArticleDetailInfo>> model) throws Exception {
                        // An empty page means there is nothing more to load.
                        List<ArticleDetailInfo> articles = model.getData().getResult();
                        if (articles == null || articles.isEmpty()) {
                            // showOpusList is not called, so the view keeps the works it already
                            // shows.
                            getLoadingView().hideLoading();
                        } else {
                            // ArticleDetailInfo entries are wrapped as OpusListInfo, the type
                            // CategoryView shows.
                            List<OpusListInfo> opusList = CommonUtils.wrapArticlesAsOpus(articles);
                            getLoadingView().showOpusList(opusList);
                        }
                    }
                });
    }
}
