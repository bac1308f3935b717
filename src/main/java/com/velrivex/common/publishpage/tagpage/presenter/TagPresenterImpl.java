/*
 * Makes the network requests for TagPresenter and delivers the results to the attached TagView.
 * Each method builds its request, subscribes on the IO scheduler and observes on the Android main
 * thread, so view callbacks run on the UI thread. Each observer is built with the view's hashCode.
 * A successful response passes its topic list to showTopics.
 */
package com.velrivex.common.publishpage.tagpage.presenter;

import android.content.Context;

import com.velrivex.common.base.ResponseObserver;
import com.velrivex.common.bean.BaseModel;
import com.velrivex.common.bean.search.SearchTopicData;
import com.velrivex.common.bean.topic.RecommendTopicData;
import com.velrivex.common.network.RequestBuilder2;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class TagPresenterImpl extends TagPresenter {

    public TagPresenterImpl(Context context) {
        super(context);
    }


    @Override
    public void loadCategoryTopics(String categoryId) {
        JSONObject object = new JSONObject();
        try {
            // A JSONException is only printed, so the request is still sent with whatever the
            // object holds.
            object.put("category_id", categoryId);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Category topics use an encrypted request body built from the category_id object.
        getDataManager().getTopicsByCategory(RequestBuilder2.buildEncryptedRequest(context, object, false, false))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResponseObserver<List<SearchTopicData>>(getLoadingView().hashCode()) {
                    @Override
                    protected void onResult(List<SearchTopicData> listBaseModel, int code, String msg) {
                        // onResult shows the loading state and passes the server message to the
                        // view.
                        getLoadingView().showLoading();
                        getLoadingView().showMessage(msg);
                    }

                    @Override
                    protected void onSuccess(BaseModel<List<SearchTopicData>> response) throws Exception {
                        getLoadingView().showTopics(response.getData().getResult());
                    }
                });
    }

    @Override
    public void loadRecommendTags(String categoryId) {
        // Recommended tags are requested with an empty JSON object through the plain parameter
        // builder, not the encrypted one.
        JSONObject object = new JSONObject();
        getDataManager().getTopicTitleList(RequestBuilder2.buildRequestParams(getContext(), object))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResponseObserver<RecommendTopicData>(getLoadingView().hashCode()) {
                    @Override
                    protected void onResult(RecommendTopicData recommendTopicDataBaseModel, int code, String msg) {

                    }

                    @Override
                    protected void onSuccess(BaseModel<RecommendTopicData> response) throws Exception {
                        // The topics come from the recommend_tag field of the result rather than
                        // from the result itself.
                        getLoadingView().showTopics(response.getData().getResult().recommend_tag);
                    }
                });
    }
}
