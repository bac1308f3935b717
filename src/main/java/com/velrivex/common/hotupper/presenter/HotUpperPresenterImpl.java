/*
 * Fetches one page of hot articles for a category and hands the result to the attached
 * HotUpperView. The request body is a JSON object with category_id and page, wrapped by
 * RequestBuilder2; the call runs on the io scheduler and its callbacks run on the Android main
 * thread. A non-empty result goes to showArticles, an empty one only hides loading, and onResult
 * hides loading and shows the returned message.
 */
package com.velrivex.common.hotupper.presenter;

import android.content.Context;

import com.velrivex.common.bean.ArticleDetailInfo;
import com.velrivex.common.bean.BaseModel;
import com.velrivex.common.base.ResponseObserver;
import com.velrivex.common.network.RequestBuilder2;

import java.util.List;

import io.reactivex.android.schedulers.AndroidSchedulers;

import org.json.JSONException;
import org.json.JSONObject;

public class HotUpperPresenterImpl extends HotUpperPresenter {

    public HotUpperPresenterImpl(Context context) {
        super(context);
    }

    @Override
    public void loadArticles(String category_id, int page) {
        // Without an attached view no request is made, since every callback reports to that view.
        if (getLoadingView()==null){
            return;
        }
        JSONObject request = new JSONObject();
        try {
            request.put("category_id", category_id);
            request.put("page",page);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        getDataManager().getHotArticles(RequestBuilder2.buildRequestParams(getContext(),request))
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResponseObserver<List<ArticleDetailInfo>>(getLoadingView().hashCode()) {
                    @Override
                    protected void onResult(List<ArticleDetailInfo> articleDetailInfos, int errCode, String msg) {
                        getLoadingView().hideLoading();
                        getLoadingView().showMessage(msg);
                    }

                    @Override
                    protected void onSuccess(BaseModel<List<ArticleDetailInfo>> articleListResponse) throws Exception {
                        if (articleListResponse!=null&&articleListResponse.getData().getResult().size()>0) {
                            getLoadingView().showArticles(articleListResponse.getData().getResult());
                        }else {
                            getLoadingView().hideLoading();
                        }
                    }
                });
    }
}
