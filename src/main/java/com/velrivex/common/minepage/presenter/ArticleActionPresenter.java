/*
 * Sends per-article actions for the view held by LoadPresenter. Each method wraps an article id as
 * {"art_id": id}, turns it into a body map with RequestBuilder2 and posts it through the data
 * manager. The request runs on the io scheduler and the callbacks update the view on the Android
 * main thread. getLoadingView() is read both when subscribing and inside the callbacks, so a view
 * must be attached before either method is called.
 */
package com.velrivex.common.minepage.presenter;

import android.content.Context;

import com.velrivex.common.base.ResponseObserver;
import com.velrivex.common.bean.BaseModel;
import com.velrivex.common.minepage.presenter2.LoadPresenter;
import com.velrivex.common.minepage.presenter2.LoadView;
import com.velrivex.common.network.RequestBuilder2;
import com.garnefen.circle.UserPrefs;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import org.json.JSONException;
import org.json.JSONObject;

public class ArticleActionPresenter extends LoadPresenter {

    public ArticleActionPresenter(Context context) {
        super(context);
    }

    /**
     * Posts the id to dislikeArticlePost. On success the view gets showEmpty; onResult shows the
     * server message and then switches the view to its error state.
     */
    public void deleteArticle(String artId) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("art_id", artId);
            getDataManager().dislikeArticlePost(RequestBuilder2.buildRequestBodyMap(context, jsonObject))
                    .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new ResponseObserver<Object>(getLoadingView().hashCode()) {
                        @Override
                        protected void onSuccess(BaseModel<Object> result) throws Exception {
                            getLoadingView().showEmpty();
                        }

                        @Override
                        protected void onResult(Object result, int code, String msg) {
                            getLoadingView().showMessage(msg);
                            getLoadingView().showError();
                        }
                    });
        } catch (JSONException e) {
            // If the id cannot be put into the JSON object, no request is sent and the view is not
            // touched; only the stack trace is printed.
            e.printStackTrace();
        }
    }

    /**
     * Posts the id to likeArticlePost. On success it shows the second loading state plus a random
     * text from UserPrefs; onResult shows msg and hides that same state.
     */
    public void reportArticle(String artId) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("art_id", artId);
            getDataManager().likeArticlePost(RequestBuilder2.buildRequestBodyMap(context, jsonObject))
                    .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new ResponseObserver<Object>(getLoadingView().hashCode()) {
                        @Override
                        protected void onSuccess(BaseModel<Object> result) throws Exception {
                            getLoadingView().showLoading2();
                            getLoadingView().showMessage(UserPrefs.getRandomLikeText(context));
                        }

                        @Override
                        protected void onResult(Object result, int code, String msg) {
                            getLoadingView().showMessage(msg);
                            getLoadingView().hideLoading2();
                        }
                    });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
