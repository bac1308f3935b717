/*
 * Builds JSON request bodies for the video list screen's two content sources and a visit-count
 * report, sends them through the data manager, and hands the results back to VideoListView. The
 * requests run on the io scheduler, and the article and recommendation results are delivered on
 * the main thread. Each ResponseObserver is created with the view's hashCode. The page number
 * passed in is only echoed to the server and checked for page 1; the view owns the counter.
 */
package com.velrivex.common.vidstream.mvp;

import android.content.Context;
import android.text.TextUtils;

import app.res2.StringRes2;

import com.velrivex.common.base.ResponseObserver;
import com.velrivex.common.bean.ArticleDetailInfo;
import com.velrivex.common.bean.ArticleListBean;
import com.velrivex.common.bean.BaseModel;
import com.velrivex.common.bean.RecommendOpusBean;
import com.velrivex.common.network.RequestBuilder2;
import com.garnefen.circle.UserPrefs;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 视频列表Presenter
 */

public class VideoListPresenter extends VideoListBasePresenter {

    public VideoListPresenter(Context context) {
        super(context);
    }

    /**
     * Sends location, a fixed page size of 20, the page number and, when the list is non-empty,
     * the ids as an "art_ids" array; a null or empty list omits that field.
     */
    public void loadArticleList(int page, List<String> artIdList) {
        try {
            JSONObject object = new JSONObject();
            object.put("longitude", UserPrefs.getLongitude(getContext()));
            object.put("latitude", UserPrefs.getLatitude(getContext()));
            object.put("page_size", 20);
            object.put("page", page);

            if (artIdList != null && !artIdList.isEmpty()) {
                JSONArray artIds = new JSONArray();
                for (String id : artIdList) {
                    artIds.put(id);
                }
                object.put("art_ids", artIds);
            }

            getDataManager().getArticleList(RequestBuilder2.buildRequestParams(getContext(), object))
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new ResponseObserver<ArticleListBean>(getLoadingView().hashCode()) {
                        @Override
                        protected void onSuccess(BaseModel<ArticleListBean> model) throws Exception {
                            // Passes the article list straight to the view, which ignores null or
                            // empty lists.
                            getLoadingView().showArticles(model.getData().getResult().article_list);
                        }

                        @Override
                        protected void onResult(ArticleListBean result, int code, String message) {
                            // A toast is shown only for the first page; when the message is empty,
                            // a generic network-error string is used instead. Later pages only
                            // update the load message.
                            if (page == 1) {
                                if (TextUtils.isEmpty(message)) {
                                    getLoadingView().showMessage(getContext().getResources().getString(StringRes2.network_error_and_check));
                                } else {
                                    getLoadingView().showMessage(message);
                                }
                            }
                            getLoadingView().showLoading();
                            // Code 10002 additionally switches the play view to its error view.
                            if (code == 10002) {
                                getLoadingView().showErrorView();
                            }
                        }
                    });

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void loadRecommendOpus(String artId, String lastId, String targetUserId,
                                  String channel, String start, String assistId, String assistCharacter, int page) {
        // Returns without a request when there is no view to receive the result.
        if (getLoadingView() == null) return;
        try {
            JSONObject object = new JSONObject();
            object.put("art_id", artId);
            object.put("channel", channel);
            // The optional cursor fields are sent only when they are non-empty, while art_id and
            // channel are always sent. For example, a first page with only an article id and
            // channel "12" sends art_id, channel, type and page.
            if (!TextUtils.isEmpty(lastId)) {
                object.put("last_id", lastId);
            }
            if (!TextUtils.isEmpty(targetUserId)) {
                object.put("target_user_id", targetUserId);
            }
            if (!TextUtils.isEmpty(start)) {
                object.put("start", start);
            }
            if (!TextUtils.isEmpty(assistId)) {
                object.put("assist_id", assistId);
            }

            if (!TextUtils.isEmpty(assistCharacter)) {
                object.put("assist_character", assistCharacter);
            }
            // The type is always 2 for this request.
            object.put("type", 2);
            object.put("page", page);
            getDataManager().getArticleDetailRecommend(RequestBuilder2.buildRequestParams(getContext(), object))
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new ResponseObserver<RecommendOpusBean>(getLoadingView().hashCode()) {
                        @Override
                        protected void onSuccess(BaseModel<RecommendOpusBean> model) throws Exception {
                            // A missing result, a null list or an empty list ends paging through
                            // hideLoading instead of calling showRecommend.
                            if (model.getData().getResult() == null || model.getData().getResult().getList() == null || model.getData().getResult().getList().size() == 0) {
                                getLoadingView().hideLoading();
                                return;
                            }
                            getLoadingView().showRecommend(model.getData().getResult());
                        }

                        @Override
                        protected void onResult(RecommendOpusBean result, int code, String message) {
                            // Same handling as the article list, but no error-code branch.
                            if (page == 1) {
                                if (TextUtils.isEmpty(message)) {
                                    getLoadingView().showMessage(getContext().getResources().getString(StringRes2.network_error_and_check));
                                } else {
                                    getLoadingView().showMessage(message);
                                }
                            }
                            getLoadingView().showLoading();
                        }
                    });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the counts under "visit_count_multiple" and ignores the response, so it is neither
     * observed on the main thread nor reported to the view.
     */
    public void reportVisitCount(JSONObject counts) {
        try {
            JSONObject object = new JSONObject();
            object.put("visit_count_multiple", counts);
            getDataManager().recordArticleVisit(RequestBuilder2.buildRequestParams(getContext(), object))
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .subscribe();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
