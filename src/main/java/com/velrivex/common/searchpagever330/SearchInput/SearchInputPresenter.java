/*
 * Fetches keyword suggestions. loadKeywords builds a JSON body from the keyword and page, sends it
 * through the data manager, and passes the result list or the response message back to the
 * attached view. The activity sets itself as the loading view before calling it.
 */
package com.velrivex.common.searchpagever330.SearchInput;

import android.content.Context;

import com.velrivex.common.base.ResponseObserver;
import com.velrivex.common.bean.BaseModel;
import com.velrivex.common.bean.search.SearchKeywordInfo;
import com.velrivex.common.network.RequestBuilder2;

import java.util.ArrayList;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import org.json.JSONException;
import org.json.JSONObject;

public class SearchInputPresenter extends BaseSearchInputPresenter {
    public SearchInputPresenter(Context context) {
        super(context);
    }

    /**
     * The page is sent as given; the activity starts at 1 and increments it on each load-more.
     */
    void loadKeywords(String keyword, int page) {
        JSONObject object = new JSONObject();
        try {
            // A JSONException from put is only logged, and the request is still sent with whatever
            // fields were added.
            object.put("key_word", keyword);
            object.put("page", page);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The request runs on the IO scheduler and callbacks run on the main thread, so the view
        // can touch widgets. On success the result list goes to onKeywordsLoaded, which also
        // handles null or empty lists; onResult passes the response message to showMessage.
        getDataManager().searchUserTopicArticles(RequestBuilder2.buildRequestBodyMap(context, object))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResponseObserver<ArrayList<SearchKeywordInfo>>(getLoadingView().hashCode()) {
                    @Override
                    protected void onSuccess(BaseModel<ArrayList<SearchKeywordInfo>> result) throws Exception {
                        ArrayList<SearchKeywordInfo> keywords = result.getData().getResult();
                        getLoadingView().onKeywordsLoaded(keywords);
                    }

                    @Override
                    protected void onResult(ArrayList<SearchKeywordInfo> response, int errorCode, String message) {
                        getLoadingView().showMessage(message);
                    }
                });
    }
}
