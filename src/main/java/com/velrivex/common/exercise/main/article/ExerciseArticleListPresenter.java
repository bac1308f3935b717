/*
 * Requests one page of exercise articles for a topic and sends the outcome to an
 * ExerciseArticleListView. loadArticles puts the topic id, type and page into a JSON object and
 * turns it into request params through RequestBuilder2. It then calls the data manager's
 * getExerciseList, running the request on the io scheduler and its callbacks on the Android main
 * thread. A non-empty article list goes to onArticlesLoaded, an empty or missing one only hides
 * loading, and onResult shows a message and then the loading state.
 */
package com.velrivex.common.exercise.main.article;

import android.content.Context;
import android.text.TextUtils;

import app.res2.StringRes2;

import com.velrivex.common.base.ResponseObserver;
import com.velrivex.common.bean.BaseModel;
import com.velrivex.common.bean.exercise.ExerciseDetailList;
import com.velrivex.common.network.RequestBuilder2;

import org.json.JSONException;
import org.json.JSONObject;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class ExerciseArticleListPresenter extends ExerciseArticleListPresenterBase {

    public ExerciseArticleListPresenter(Context context) {
        super(context);
    }

    /**
     * The appointment argument is sent under the "type" key, unlike the page presenter, which
     * always sends 1. A view must already be attached, because the observer is built from
     * getLoadingView().hashCode().
     */
    public void loadArticles(String topicId, int appointment, int page) {
        try {
            JSONObject json = new JSONObject();
            json.put("topic_id", topicId);
            json.put("type", appointment);
            json.put("page", page);

            getDataManager().getExerciseList(RequestBuilder2.buildRequestParams(getContext(), json))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new ResponseObserver<ExerciseDetailList>(
                            getLoadingView().hashCode()) {

                        @Override
                        protected void onResult(ExerciseDetailList result,
                                                int retCode, String msg) {
                            // A null or empty msg falls back to the localized
                            // network_error_and_check string; otherwise the server's text is shown
                            // as-is.
                            if (TextUtils.isEmpty(msg)) {
                                getLoadingView().showMessage(getContext()
                                        .getResources()
                                        .getString(StringRes2.network_error_and_check));
                            } else {
                                getLoadingView().showMessage(msg);
                            }
                            getLoadingView().showLoading();
                        }

                        @Override
                        protected void onSuccess(BaseModel<ExerciseDetailList> response)
                                throws Exception {
                            if (response.getData().getResult() != null &&
                                    response.getData().getResult().getArticle_list() != null &&
                                    response.getData().getResult().getArticle_list().size() > 0) {
                                getLoadingView().onArticlesLoaded(response.getData().getResult()
                                        .getArticle_list());
                                return;
                            }
                            // Reached when the result or its article list is null or the list has
                            // size 0; onArticlesLoaded is not called, so the view keeps its
                            // current items.
                            getLoadingView().hideLoading();
                        }
                    });
        } catch (JSONException e) {
            // A JSONException here means no request was made, and the view gets no callback.
            e.printStackTrace();
        }
    }
}
