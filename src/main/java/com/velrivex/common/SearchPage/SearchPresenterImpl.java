/*
 * Sends a user search request for one page of 20 results and hands the response to the SearchView
 * on the main thread.
 */
package com.velrivex.common.SearchPage;

import android.content.Context;

import com.velrivex.common.base.ResponseObserver;
import com.velrivex.common.bean.BaseModel;
import com.velrivex.common.bean.search.SearchUserResultInfo;
import com.velrivex.common.network.RequestBuilder2;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public class SearchPresenterImpl extends SearchPresenter {

    public SearchPresenterImpl(Context context) {
        super(context);
    }

    @Override
    void search(String keyword, int page) {
        // The body carries key_word, page and a fixed page_size of 20. A JSONException is only
        // printed, so the request still goes out with whatever fields were set.
        JSONObject j = new JSONObject();
        try {
            j.put("key_word", keyword);
            j.put("page", page);
            j.put("page_size", 20);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // RequestBuilder2 turns the JSON into the body map, and the call runs on the io scheduler
        // with results observed on the main thread.
        getDataManager().searchUsers(RequestBuilder2.buildRequestBodyMap(context, j))
                .debounce(300, TimeUnit.SECONDS)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResponseObserver<SearchUserResultInfo>(getLoadingView().hashCode()) {
                    @Override
                    protected void onResult(SearchUserResultInfo response, int code, String msg) {
                        // The server message is shown, and showLoading is called, which on the
                        // activity re-enables loading.
                        getLoadingView().showMessage(msg);
                        getLoadingView().showLoading();
                    }

                    @Override
                    protected void onSuccess(BaseModel<SearchUserResultInfo> response) throws Exception {
                        // Only result.user.data, the list of matched users, is passed on to the
                        // view.
                        getLoadingView().onSearchResult(response.getData().getResult().user.data);
                    }
                });
    }

}
