/*
 * Fetches one page of topics whose title matches the keyword and reports the result to the view.
 * The request runs on an IO thread and both callbacks run on the main thread. On success, markup
 * is stripped from each title before the list reaches showTopicList.
 */
package com.velrivex.common.searchpagever330.SearchResult.TopicResult;

import android.content.Context;

import com.velrivex.common.base.ResponseObserver;
import com.velrivex.common.bean.BaseModel;
import com.velrivex.common.bean.search.SearchTopicData;
import com.velrivex.common.network.RequestBuilder2;
import com.velrivex.ctrls.linkify.TextLinkifier;

import java.util.ArrayList;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import org.json.JSONException;
import org.json.JSONObject;

public class TopicResultLoader extends TopicResultPresenter {
    /**
     * Kept here for building the request body in loadPage.
     */
    Context context;
    public TopicResultLoader(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    void loadPage(String keyword, int page) {
        JSONObject params = new JSONObject();
        try {
            // The keyword is sent under title, unlike the artwork search, with the fragment's
            // 1-based page and twenty items per page.
            params.put("title", keyword);
            params.put("page", page);
            params.put("page_size", 20);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        getDataManager()
                .searchTopicsByTitle(RequestBuilder2.buildRequestBodyMap(context, params))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResponseObserver<ArrayList<SearchTopicData>>(getLoadingView().hashCode()) {
                    @Override
                    protected void onResult(ArrayList<SearchTopicData> data, int errCode, String errMassage) {
                        // On failure the message goes out first, then showLoading. showLoading
                        // rolls back a failed load-more page and shows the error state.
                        getLoadingView().showMessage(errMassage);
                        getLoadingView().showLoading();

                    }

                    @Override
                    protected void onSuccess(BaseModel<ArrayList<SearchTopicData>> user) throws Exception {
                        ArrayList<SearchTopicData> topicDatas = user.getData().getResult();
                        // A null or empty list is passed on unchanged. The fragment reads it as no
                        // results on page 1, or as the end of paging on a later page.
                        if (topicDatas != null && topicDatas.size() > 0) {
                            for (SearchTopicData topicData : topicDatas) {
                                // Titles are stripped in place, so the adapter shows plain text.
                                topicData.title = TextLinkifier.stripMarkup(topicData.title);
                            }
                        }
                        getLoadingView().showTopicList(topicDatas);
                    }
                });
    }
}
