/*
 * Requests one page of like notices and routes the answer to the attached CommentView on the main
 * thread. A non-empty page goes to showComments, and an empty or missing one goes to hideLoading.
 * The onResult path shows a message, then calls showLoading, which the view uses to undo its page
 * increment.
 */
package com.velrivex.common.news.like.presenter;

import android.content.Context;
import android.text.TextUtils;

import app.res2.StringRes2;
import com.velrivex.common.base.ResponseObserver;
import com.velrivex.common.bean.BaseModel;
import com.velrivex.common.bean.news.LikeAndCmtBean;
import com.velrivex.common.network.RequestBuilder2;
import com.velrivex.common.news.comment.presenter.BaseCommentPresenter;
import com.velrivex.common.news.comment.presenter.CommentView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/** Loads the pages of "who liked my works" notices (notice/aboutLikeList) for a CommentView. */
public class LikePresenter extends BaseCommentPresenter {

    public LikePresenter(Context context) {
        super(context);
    }

    /** Requests one page (numbering starts at 1) and reports the result to the attached view. */
    public void loadPage(int page) {
        try {
            // With no view attached nothing is requested, so nothing moves the caller's page
            // counter back either.
            if (getLoadingView() == null) {
                return;
            }
            JSONObject json = new JSONObject();
            // The page number goes into the JSON object under "page", e.g. {"page":2}.
            json.put("page", page);
            getDataManager().getLikeNotices(RequestBuilder2.buildRequestParams(getContext(), json))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new ResponseObserver<List<LikeAndCmtBean>>(getLoadingView().hashCode()) {
                        @Override
                        protected void onSuccess(BaseModel<List<LikeAndCmtBean>> baseModel) throws Exception {
                            // A null or empty result is treated as no more pages.
                            if (baseModel.getData().getResult() != null && baseModel.getData().getResult().size() > 0) {
                                getLoadingView().showComments(baseModel.getData().getResult());
                            } else {
                                getLoadingView().hideLoading();
                            }
                        }

                        @Override
                        protected void onResult(List<LikeAndCmtBean> data, int dataVersion, String msg) {
                            // An empty server message falls back to the network error string.
                            if (TextUtils.isEmpty(msg)) {
                                getLoadingView().showMessage(getContext().getResources().getString(StringRes2.network_error_and_check));
                            } else {
                                getLoadingView().showMessage(msg);
                            }
                            // Called after the message so the view can roll its page back.
                            getLoadingView().showLoading();
                        }
                    });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
