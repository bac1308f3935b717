/*
 * Requests one page of a topic ranking on an IO thread and delivers the answer to the attached
 * TopicRankListView on the main thread. A missing or empty list only hides the loading state. A
 * non-empty list is shown along with a flag that says whether it continues earlier pages.
 */
package com.velrivex.common.topicranklistpage.presenter;

import android.content.Context;

import com.velrivex.common.base.ResponseObserver;
import com.velrivex.common.bean.BaseModel;
import com.velrivex.common.bean.TopicRankListBean;
import com.velrivex.common.network.RequestBuilder2;

import io.reactivex.android.schedulers.AndroidSchedulers;

import org.json.JSONException;
import org.json.JSONObject;

public class TopicRankListPresenter extends TopicRankListBasePresenter {

    public TopicRankListPresenter(Context context) {
        super(context);
    }

    /**
     * Page numbers above 1 are treated as load-more. For example, page 2 gives isLoadMore true,
     * while page 1 gives false, so the view replaces its rows.
     */
    public void loadTopicRankList(final int type, final int page) {
        JSONObject mJson = new JSONObject();
        try {
            mJson.put("type", type);
            mJson.put("page", page);

            getDataManager().getTopicRankList(RequestBuilder2.buildRequestParams(context, mJson))
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new ResponseObserver<TopicRankListBean>(((TopicRankListView) getLoadingView()).hashCode()) {
                        @Override
                        protected void onSuccess(BaseModel<TopicRankListBean> model) throws Exception {
                            // A null result, a null list and an empty list all end here. Loading
                            // is hidden and showTopicRankList is not called, so the view keeps
                            // whatever rows it already had.
                            if (model.getData().getResult() == null || model.getData().getResult().list == null || model.getData().getResult().list.isEmpty()) {
                                ((TopicRankListView) getLoadingView()).hideLoading();
                                return;
                            }
                            ((TopicRankListView) getLoadingView()).showTopicRankList(type,page > 1, model.getData().getResult());
                        }

                        @Override
                        protected void onResult(TopicRankListBean data, int code, String message) {
                            ((TopicRankListView) getLoadingView()).showMessage(message);
                        }
                    });
        } catch (JSONException e) {
            // When building the JSON fails, no request is sent and the view gets no callback, so
            // its loading state stays as it was.
            e.printStackTrace();
        }
    }

}
