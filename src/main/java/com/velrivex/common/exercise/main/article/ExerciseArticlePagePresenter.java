/*
 * Loads pages of exercise articles for a topic, always with type 1, and reports to an
 * ExerciseArticlePageView. Unlike the list presenter, it returns early when no view is attached.
 * It also tells the view when a page comes back empty, so the view can tell paging past the end
 * apart from a first empty page. Request building, threading and message handling follow the same
 * pattern: JSON params, RequestBuilder2, getExerciseList on io, and callbacks on the main thread.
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

public class ExerciseArticlePagePresenter
        extends ExerciseArticlePagePresenterBase {

    public ExerciseArticlePagePresenter(Context context) {
        super(context);
    }

    public void loadArticlePage(String topicId, int page) {
        try {
            // The check must come first, because building the observer below calls
            // getLoadingView().hashCode(), which would throw with no view attached.
            if (getLoadingView() == null) {
                return;
            }

            JSONObject json = new JSONObject();
            json.put("topic_id", topicId);
            // The type is fixed at 1 here; the list presenter takes it from the caller instead.
            json.put("type", 1);
            json.put("page", page);
            getDataManager().getExerciseList(RequestBuilder2.buildRequestParams(getContext(), json))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                            new ResponseObserver<ExerciseDetailList>(
                                    getLoadingView().hashCode()) {

                                @Override
                                protected void onResult(ExerciseDetailList result, int retCode, String msg) {
                                    // A null or empty msg is replaced by the localized
                                    // network_error_and_check string before it is shown, and
                                    // showLoading follows either way.
                                    if (TextUtils.isEmpty(msg)) {
                                        getLoadingView().showMessage(getContext().getResources()
                                                .getString(StringRes2.network_error_and_check));
                                    } else {
                                        getLoadingView().showMessage(msg);
                                    }
                                    getLoadingView().showLoading();
                                }

                                @Override
                                protected void onSuccess(BaseModel<ExerciseDetailList> response)
                                        throws Exception {
                                    // All three conditions must hold for delivery: a non-null
                                    // result, a non-null list and at least one entry. Anything
                                    // else falls through to the empty handling below.
                                    if (response.getData().getResult() != null &&
                                            response.getData().getResult().getArticle_list()
                                                    != null &&
                                            response.getData().getResult().getArticle_list().size()
                                                    > 0) {
                                        getLoadingView().onArticlesLoaded(response.getData()
                                                .getResult().getArticle_list());
                                        return;
                                    }
                                    // Only pages after the first hide loading before the empty
                                    // signal. Example: an empty page 1 calls onListEmpty alone,
                                    // while an empty page 3 calls hideLoading and then
                                    // onListEmpty.
                                    if (page > 1) {
                                        getLoadingView().hideLoading();
                                    }
                                    getLoadingView().onListEmpty();
                                }
                            });
        } catch (JSONException e) {
            // A JSONException means no request was made, and the view is not notified.
            e.printStackTrace();
        }
    }
}
