/*
 * Fetches one page of comment notices on an IO thread and delivers the result to the attached
 * CommentView on the main thread. A non-empty page goes to showComments and an empty one to
 * hideLoading. The error path shows a message and then calls showLoading, which the activity uses
 * to step its page back.
 */
package com.velrivex.common.news.comment.presenter;

import android.content.Context;
import android.text.TextUtils;

import app.res2.StringRes2;

import com.velrivex.common.base.ResponseObserver;
import com.velrivex.common.bean.BaseModel;
import com.velrivex.common.bean.news.LikeAndCmtBean;
import com.velrivex.common.network.RequestBuilder2;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CommentPresenter extends BaseCommentPresenter {
    public CommentPresenter(Context context) {
        super(context);
    }

    public void loadPage(int page) {
        try {
            // With no view attached the request is skipped entirely and no callback follows.
            if (getLoadingView() == null) {
                return;
            }
            JSONObject json = new JSONObject();
            // The request body carries only the page number, for example {"page": 2} for the first
            // load-more.
            json.put("page", page);
            getDataManager().getCommentNotices(RequestBuilder2.buildRequestParams(getContext(), json))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new ResponseObserver<List<LikeAndCmtBean>>(getLoadingView().hashCode()) {
                        @Override
                        protected void onSuccess(BaseModel<List<LikeAndCmtBean>> baseModel) throws Exception {
                            // A null or empty result list is treated as the end of the data.
                            if (baseModel.getData().getResult() != null && baseModel.getData().getResult().size() > 0) {
                                getLoadingView().showComments(baseModel.getData().getResult());
                            } else {
                                getLoadingView().hideLoading();
                            }
                        }

                        @Override
                        protected void onResult(List<LikeAndCmtBean> data, int dataVersion, String msg) {
                            // An empty server message falls back to the network_error_and_check
                            // string.
                            if (TextUtils.isEmpty(msg)) {
                                getLoadingView().showMessage(getContext().getResources().getString(StringRes2.network_error_and_check));
                            } else {
                                getLoadingView().showMessage(msg);
                            }
                            getLoadingView().showLoading();
                        }
                    });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
