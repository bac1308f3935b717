/*
 * Fetches the detail of one exercise topic and hands it to an ExerciseDetailView. loadDetail sends
 * topic_id and a page value through RequestBuilder2 to the data manager's getExerciseDetail, on
 * the io scheduler with callbacks on the main thread. onSuccess forwards the result without
 * checking it. onResult shows loading and then a message.
 */
package com.velrivex.common.exercise.main.article;

import android.content.Context;
import android.text.TextUtils;

import app.res2.StringRes2;

import com.velrivex.common.base.ResponseObserver;
import com.velrivex.common.bean.BaseModel;
import com.velrivex.common.bean.exercise.ExerciseDetail;
import com.velrivex.common.network.RequestBuilder2;

import org.json.JSONException;
import org.json.JSONObject;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class ExerciseDetailPresenter extends ExerciseDetailPresenterBase {

    public ExerciseDetailPresenter(Context context) {
        super(context);
    }

    public void loadDetail(String topicId, int sort) {
        try {
            JSONObject json = new JSONObject();
            json.put("topic_id", topicId);
            // The sort argument travels under the "page" key; there is no separate sort field in
            // the request.
            json.put("page", sort);
            getDataManager().getExerciseDetail(RequestBuilder2.buildRequestParams(getContext(), json))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new ResponseObserver<ExerciseDetail>(
                            getLoadingView().hashCode()) {

                        @Override
                        protected void onResult(ExerciseDetail result,
                                                int retCode, String msg) {
                            // Here showLoading runs before the message, the reverse of the order
                            // in the two list presenters.
                            getLoadingView().showLoading();
                            // An empty msg falls back to the localized network_error_and_check
                            // string.
                            if (TextUtils.isEmpty(msg)) {
                                getLoadingView().showMessage(getContext()
                                        .getResources()
                                        .getString(StringRes2.network_error_and_check));
                            } else {
                                getLoadingView().showMessage(msg);
                            }
                        }

                        @Override
                        protected void onSuccess(BaseModel<ExerciseDetail> response)
                                throws Exception {
                            // The result is forwarded without a null check, so the view must
                            // accept a null detail.
                            getLoadingView().onDetailLoaded(response.getData().getResult());
                        }
                    });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
