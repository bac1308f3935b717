/*
 * Presenter that loads pages of recommended articles and reports visit counts. loadPage builds a
 * JSON body from the stored location and paging values and sends it through the data manager on
 * the io scheduler. The result comes back on the main thread to the attached SlideListView, going
 * to showRefreshList on refresh or showMoreList otherwise. A successful refresh that returns
 * nothing is turned into a one-item placeholder list, so showRefreshList always gets a non-empty
 * list.
 */
package com.velrivex.common.meetpage.slide.presenter;

import android.content.Context;
import android.text.TextUtils;

import app.res2.StringRes2;

import com.velrivex.common.base.ResponseObserver;
import com.velrivex.common.bean.ArticleDetailInfo;
import com.velrivex.common.bean.BaseModel;
import com.velrivex.common.network.RequestBuilder2;
import com.velrivex.utils.CommonUtils;
import com.garnefen.circle.UserPrefs;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SlideListPresenter extends SlideBasePresenter {
    public SlideListPresenter(Context context) {
        super(context);
    }

    public void loadPage(int page, boolean isRefresh) {
        try {
            JSONObject postData = new JSONObject();
            // Location comes from UserPrefs; a JSONException from any put skips the request
            // entirely and is only printed.
            postData.put("longitude", UserPrefs.getLongitude(getContext()));
            postData.put("latitude", UserPrefs.getLatitude(getContext()));
            // Page size is fixed at 20 items; page is sent exactly as the caller gave it.
            postData.put("page_size", 20);
            postData.put("page", page);
            // isRefresh is passed to the request builder as well as used to choose which view
            // method receives the result.
            getDataManager().getRecommendArticles(RequestBuilder2.buildEncryptedRequest(getContext(), postData, isRefresh, true))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new ResponseObserver<List<ArticleDetailInfo>>(getLoadingView().hashCode()) {
                        @Override
                        protected void onResult(List<ArticleDetailInfo> t, int code, String message) {
                            // An empty or null message falls back to the network error string, and
                            // showLoading is called after the message is shown.
                            if (TextUtils.isEmpty(message)) {
                                getLoadingView().showMessage(getContext().getResources().getString(StringRes2.network_error_and_check));
                            } else {
                                getLoadingView().showMessage(message);
                            }
                            getLoadingView().showLoading();
                        }

                        @Override
                        protected void onSuccess(BaseModel<List<ArticleDetailInfo>> value) throws Exception {
                            // isRefresh is captured from this call's argument, so each response is
                            // routed by the request that started it, even if another page was
                            // requested meanwhile.
                            if (isRefresh) {
                                List<ArticleDetailInfo> list = null;
                                if (value.getData() != null) {
                                    list = value.getData().getResult();
                                }
                                // Null data, a null result or an empty result all take the
                                // placeholder path.
                                if (list != null && list.size() > 0) {
                                    getLoadingView().showRefreshList(list);
                                } else {
                                    // Empty result: show a single placeholder item
                                    List<ArticleDetailInfo> tempList = new ArrayList<>();
                                    // The placeholder gets id "0", empty strings, zero counts,
                                    // fresh actions and stats objects that are not null, and a
                                    // square cover whose sides are the screen's short side.
                                    ArticleDetailInfo item = new ArticleDetailInfo();
                                    item.art_id = "0";
                                    item.content = "";
                                    item.cover_img_width = CommonUtils.getScreenShortSide();
                                    item.cover_img_height = CommonUtils.getScreenShortSide();
                                    item.video_url = "";
                                    item.follow_state = "none";
                                    item.user_id = "";
                                    item.actions = new ArticleDetailInfo.ActionsBean();
                                    item.actions.is_like = 0;
                                    item.stats = new ArticleDetailInfo.StatsBean();
                                    item.stats.like_count = "0";
                                    item.stats.cmt_count = 0;
                                    item.stats.visit_count = "0";
                                    item.template = "";
                                    tempList.add(item);
                                    getLoadingView().showRefreshList(tempList);
                                }
                            } else {
                                // Null data yields an empty list, but a null result inside
                                // non-null data is passed on as null; an empty load-more result is
                                // never replaced by a placeholder.
                                List<ArticleDetailInfo> list = value.getData() != null ? value.getData().getResult() : new ArrayList<>();
                                getLoadingView().showMoreList(list);
                            }
                        }

                    });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Fire-and-forget: there is no observeOn and errors are only logged, so the response is never delivered
     * to the view.
     */
    public void reportVisitCount(JSONObject jsonObject) {
        try {
            JSONObject postData = new JSONObject();
            // The caller's object is nested whole under the single key visit_count_multiple.
            postData.put("visit_count_multiple", jsonObject);
            // Built with buildRequestParams, not the encrypted builder that loadPage uses.
            getDataManager().recordArticleVisit(RequestBuilder2.buildRequestParams(getContext(), postData))
                    .subscribeOn(Schedulers.io())
                    .subscribe(new Consumer<Object>() {
                        @Override
                        public void accept(Object o) throws Exception {
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            throwable.printStackTrace();
                        }
                    });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
