/*
 * Runs the network requests for the topic and article screen and forwards their results to the
 * attached FoundTypeView. Each method builds a small JSON body and wraps it with RequestBuilder2.
 * It then calls the data manager, subscribes on the io scheduler and observes on the Android main
 * thread, so every view callback runs on the UI thread. Each subscription creates a
 * ResponseObserver from the view's hashCode(), which needs a view attached at subscribe time.
 * Paged loading is split in two: refreshArticles always asks for page 1 and replaces the list,
 * while loadArticlePage appends whatever page it is given.
 */
package com.velrivex.common.foundpage.foundtype.topic;

import android.content.Context;

import com.velrivex.common.base.ResponseObserver;
import com.velrivex.common.bean.ArticleListBean;
import com.velrivex.common.bean.BaseModel;
import com.velrivex.common.bean.HotChannelBean;
import com.velrivex.common.network.RequestBuilder2;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds no state of its own; context and the view come from the base presenter.
 */
public class ArticleListPresenter extends FoundTypePresenter {

    public ArticleListPresenter(Context context) {
        super(context);
    }

    public void loadArticlePage(final int page) {
        // Returns early with no view attached, because the observer below calls hashCode() on the
        // view.
        if (getLoadingView() == null) {
            return;
        }
        JSONObject jsonObject = new JSONObject();
        try {
            // If put fails, the request still goes out with an empty body.
            jsonObject.put("page", page);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Paged article loads pass the flags false, true; the top-list loaders pass true, false.
        getDataManager().getArticleList(RequestBuilder2.buildEncryptedRequest(context, jsonObject, false, true))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResponseObserver<ArticleListBean>(getLoadingView().hashCode()) {
                    @Override
                    protected void onResult(ArticleListBean data, int status, String msg) {
                        if (getLoadingView() == null) {
                            return;
                        }
                        getLoadingView().hideLoading();
                        getLoadingView().showMessage(msg);
                    }

                    @Override
                    protected void onSuccess(BaseModel<ArticleListBean> response) throws Exception {
                        // A page is appended only when a result exists and its article_list is
                        // non-empty; otherwise the view gets showLoading. For example, page 4
                        // coming back with an empty list appends nothing.
                        if (response.getData().getResult() != null && response.getData().getResult()
                                .article_list.size() > 0) {
                            getLoadingView().appendArticles(response.getData().getResult());
                        } else {
                            getLoadingView().showLoading();
                        }
                    }
                });
    }

    /**
     * topicId is final because the success callback reads it to tell the view which topic changed.
     */
    public void followTopic(final String topicId) {
        if (getLoadingView() == null) {
            return;
        }

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("topic_id", topicId);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Follow and unfollow build their body with buildRequestParams rather than
        // buildEncryptedRequest.
        getDataManager().followTopic(RequestBuilder2.buildRequestParams(context, jsonObject))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResponseObserver<Object>(getLoadingView().hashCode()) {
                    @Override
                    protected void onResult(Object data, int status, String msg) {
                        if (getLoadingView() == null) {
                            return;
                        }
                        getLoadingView().hideLoading();
                        getLoadingView().showMessage(msg);
                    }

                    @Override
                    protected void onSuccess(BaseModel<Object> response) throws Exception {
                        // The view is told about the follow first, then the message from the
                        // response's status is shown.
                        getLoadingView().onTopicFollowed(topicId);
                        getLoadingView().showMessage(response.getData().getStatus().getMsg());
                    }
                });
    }

    /**
     * On success the only effect is onTopicUnfollowed, and only while a view is attached; no
     * status message is shown.
     */
    public void unfollowTopic(final String topicId) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("topic_id", topicId);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        getDataManager().unfollowTopic(RequestBuilder2.buildRequestParams(context, jsonObject))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResponseObserver<Object>(getLoadingView().hashCode()) {
                    @Override
                    protected void onResult(Object data, int status, String msg) {
                        if (getLoadingView() == null) {
                            return;
                        }
                        getLoadingView().hideLoading();
                        getLoadingView().showMessage(msg);
                    }

                    @Override
                    protected void onSuccess(BaseModel<Object> response) throws Exception {
                        if (getLoadingView() != null) {
                            getLoadingView().onTopicUnfollowed(topicId);
                        }
                    }
                });
    }

    /**
     * Sends an empty body with the flags true, false, the reverse of the paged article loads.
     */
    public void loadTopArticles() {
        if (getLoadingView() == null) {
            return;
        }

        JSONObject jsonObject = new JSONObject();
        getDataManager().getArticleList(RequestBuilder2.buildEncryptedRequest(context, jsonObject, true, false))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResponseObserver<ArticleListBean>(getLoadingView().hashCode()) {
                    @Override
                    protected void onResult(ArticleListBean data, int status, String msg) {
                        // This path passes null to showTopArticles, so the view has to treat null
                        // as no top articles.
                        getLoadingView().showTopArticles(null);
                    }

                    @Override
                    protected void onSuccess(BaseModel<ArticleListBean> response) throws Exception {
                        ArticleListBean result = null;
                        // Each level of the response is checked in turn, so a missing data or
                        // result gives null instead of throwing, and the view receives that null
                        // as well.
                        if (response != null && response.getData() != null
                                && response.getData().getResult() != null) {
                            result = response.getData().getResult();
                        }
                        getLoadingView().showTopArticles(result);
                    }
                });
    }

    /**
     * Same flags as loadTopArticles, and null reaches showTopChannels both from onResult and when
     * the result is missing.
     */
    public void loadTopChannels() {
        if (getLoadingView() == null) {
            return;
        }

        JSONObject jsonObject = new JSONObject();
        getDataManager().getHotChannels(RequestBuilder2.buildEncryptedRequest(context, jsonObject, true, false))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResponseObserver<HotChannelBean>(getLoadingView().hashCode()) {
                    @Override
                    protected void onResult(HotChannelBean data, int status, String msg) {
                        getLoadingView().showTopChannels(null);
                    }

                    @Override
                    protected void onSuccess(BaseModel<HotChannelBean> response) throws Exception {
                        HotChannelBean result = null;
                        if (response != null && response.getData() != null
                                && response.getData().getResult() != null) {
                            result = response.getData().getResult();
                        }
                        getLoadingView().showTopChannels(result);
                    }
                });
    }

    public void loadHotChannels() {
        JSONObject jsonObject = new JSONObject();
        // Calls the same endpoint as loadTopChannels but with the flags false, true.
        getDataManager().getHotChannels(RequestBuilder2.buildEncryptedRequest(context, jsonObject, false, true))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResponseObserver<HotChannelBean>(getLoadingView().hashCode()) {
                    @Override
                    protected void onResult(HotChannelBean data, int status, String msg) {
                        if (getLoadingView() == null) {
                            return;
                        }
                        getLoadingView().hideLoading();
                        getLoadingView().showMessage(msg);
                    }

                    @Override
                    protected void onSuccess(BaseModel<HotChannelBean> response) throws Exception {
                        // The result is passed on as it is and may be null.
                        if (getLoadingView() != null)
                        getLoadingView().showHotChannels(response.getData().getResult());
                    }
                });
    }

    public void refreshArticles() {
        if (getLoadingView() == null) {
            return;
        }
        // Always asks for page 1; the result goes to showFirstPage to replace the list rather than
        // to appendArticles.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("page", 1);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        getDataManager().getArticleList(RequestBuilder2.buildEncryptedRequest(context, jsonObject, false, true))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResponseObserver<ArticleListBean>(getLoadingView().hashCode()) {
                    @Override
                    protected void onResult(ArticleListBean data, int status, String msg) {
                        if (getLoadingView() == null) {
                            return;
                        }
                        getLoadingView().hideLoading();
                        getLoadingView().showMessage(msg);
                    }

                    @Override
                    protected void onSuccess(BaseModel<ArticleListBean> response) throws Exception {
                        getLoadingView().showFirstPage(response.getData().getResult());
                    }
                });
    }
}
