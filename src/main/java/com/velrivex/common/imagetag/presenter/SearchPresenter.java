/*
 * Drives the search screen. It sends keyword searches and recommended-topic requests through the
 * data manager, and it reads or clears saved tag history through a HistoryTagStore that it owns.
 * Each request runs on the RxJava io scheduler, and its callbacks run on the Android main thread,
 * where results go to the SearchView. dispose closes the store before the base class is disposed,
 * so no history call may follow it.
 */
package com.velrivex.common.imagetag.presenter;

import android.content.Context;

import com.velrivex.common.base.ResponseObserver;
import com.velrivex.common.bean.BaseModel;
import com.velrivex.common.bean.search.SearchTopicData;
import com.velrivex.common.bean.topic.RecommendTopicData;
import com.velrivex.common.imagetag.db.HistoryTagStore;
import com.velrivex.common.network.RequestBuilder2;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SearchPresenter extends SearchBasePresenter {

    /**
     * Opened in the constructor and closed in dispose; loadHistory and clearHistory both use it.
     */
    private HistoryTagStore historyStore;

    public SearchPresenter(Context context) {
        super(context);
        historyStore = new HistoryTagStore(context);
    }

    @Override
    public void dispose() {
        historyStore.close();
        super.dispose();
    }

    /**
     * Sends title, page and page_size as a request body map rather than request params. onResult
     * shows the loading view, and onSuccess passes the result list to showSearchResult.
     */
    public void search(String keyword,int type,int page,int page_size){
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("title",keyword);
            jsonObject.put("page",page);
            jsonObject.put("page_size",page_size);
            getDataManager().searchTopicsByTitle(RequestBuilder2.buildRequestBodyMap(getContext(),jsonObject))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new ResponseObserver<ArrayList<SearchTopicData>>(getLoadingView().hashCode()) {

                        @Override
                        protected void onResult(ArrayList<SearchTopicData> data, int status, String message) {
                            getLoadingView().showLoading();
                        }

                        @Override
                        protected void onSuccess(BaseModel<ArrayList<SearchTopicData>> model) throws Exception {
                            getLoadingView().showSearchResult(model.getData().getResult());
                        }
                    });


        } catch (JSONException e) {
            // Only the JSON building can throw here, so on error the trace is printed and no
            // request is sent.
            e.printStackTrace();
        }

    }

    /**
     * Deletes every stored row, then passes null rather than an empty list to showHistory, so the
     * view must treat null as no history.
     */
    public void clearHistory() {
        historyStore.clearHistory();
        getLoadingView().showHistory(null);
    }

    /**
     * Reads the table synchronously on the calling thread and shows the list, which may be empty.
     */
    public void loadHistory() {
        getLoadingView().showHistory(historyStore.getHistory());
    }

    /**
     * Sends an empty JSON object as request params and shows only the hot_topic list taken from
     * the result.
     */
    public void loadRecommendTopics(){
        JSONObject jsonObject = new JSONObject();
        getDataManager().getTopicTitleList(RequestBuilder2.buildRequestParams(getContext(),jsonObject))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResponseObserver<RecommendTopicData>(getLoadingView().hashCode()) {

                    @Override
                    protected void onResult(RecommendTopicData data, int status, String message) {
                        getLoadingView().showLoading();
                    }

                    @Override
                    protected void onSuccess(BaseModel<RecommendTopicData> model) throws Exception {
                        List<RecommendTopicData.RecommendatedTopic> topics = model.getData().getResult().hot_topic;
                        getLoadingView().showRecommendTopics(topics);
                    }
                });
    }

}
