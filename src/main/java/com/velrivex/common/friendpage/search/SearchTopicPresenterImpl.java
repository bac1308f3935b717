/*
 * Searches topics by title one page at a time and hands the result list to
 * SearchTopicView.showSearchResults on the main thread.
 */
package com.velrivex.common.friendpage.search;

import android.content.Context;

import com.velrivex.common.base.ResponseObserver;
import com.velrivex.common.bean.BaseModel;
import com.velrivex.common.bean.search.SearchTopicData;
import com.velrivex.common.network.RequestBuilder2;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class SearchTopicPresenterImpl extends SearchTopicPresenter
{
    public SearchTopicPresenterImpl(Context context)
    {
        super(context);
    }

    /**
     * Sends title, page and page_size exactly as given, with no range checks. The request sits in
     * the same try block as the puts, so a JSONException while building the body skips the request
     * entirely. A view must be attached, because getLoadingView() is dereferenced unchecked.
     */
    public void searchTopics(String title, int page, int pageSize)
    {
        JSONObject jsonObject = new JSONObject();
        try
        {
            jsonObject.put("title", title);
            jsonObject.put("page", page);
            jsonObject.put("page_size", pageSize);

            getDataManager().searchTopicsByTitle(RequestBuilder2.buildRequestBodyMap(getContext(), jsonObject)).subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new ResponseObserver<ArrayList<SearchTopicData>>(getLoadingView().hashCode()) {
                        // onResult is empty; only onSuccess updates the view.
                        @Override
                        protected void onResult(ArrayList<SearchTopicData> data, int code, String message) {

                        }

                        @Override
                        protected void onSuccess(BaseModel<ArrayList<SearchTopicData>> model) throws Exception {
                            getLoadingView().showSearchResults(model.getData().getResult());
                        }
                    });
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
    }
}
