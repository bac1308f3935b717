/*
 * Requests the recommended topic list with an empty JSON body through
 * RequestBuilder2.buildRequestParams and passes the server result to
 * RecommendTopicView.showRecommendTopics on the main thread.
 */
package com.velrivex.common.friendpage.search;

import android.content.Context;

import com.velrivex.common.base.ResponseObserver;
import com.velrivex.common.bean.BaseModel;
import com.velrivex.common.bean.topic.RecommendTopicData;
import com.velrivex.common.network.RequestBuilder2;

import io.reactivex.android.schedulers.AndroidSchedulers;

import org.json.JSONObject;

public class RecommendTopicPresenterImpl extends RecommendTopicPresenter
{
    public RecommendTopicPresenterImpl(Context context)
    {
        super(context);
    }

    public void loadRecommendTopics()
    {
        JSONObject jsonObject = new JSONObject();

        // getLoadingView() is dereferenced here with no check, so call this only while a view is
        // attached.
        getDataManager().getTopicTitleList(RequestBuilder2.buildRequestParams(getContext(), jsonObject)).subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResponseObserver<RecommendTopicData>(getLoadingView().hashCode()) {
                    // onResult is left empty, so the view is updated only through onSuccess.
                    @Override
                    protected void onResult(RecommendTopicData data, int code, String message) {

                    }

                    @Override
                    protected void onSuccess(BaseModel<RecommendTopicData> model) throws Exception {
                        getLoadingView().showRecommendTopics(model.getData().getResult());
                    }
                });
    }
}
