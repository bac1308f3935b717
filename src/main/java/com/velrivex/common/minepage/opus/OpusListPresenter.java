/*
 * Builds an encrypted request for one page of a user's works under a theme. It runs the request on
 * the io scheduler and delivers the outcome to the attached OpusListView on the main thread. A
 * last_id of "0" marks the first page and decides whether results replace or extend the list.
 * Errors become a message followed by onLoadFail.
 */
package com.velrivex.common.minepage.opus;

import android.content.Context;
import android.text.TextUtils;

import app.res2.StringRes2;

import com.velrivex.common.base.ResponseObserver;
import com.velrivex.common.bean.ArticleDetailInfo;
import com.velrivex.common.bean.BaseModel;
import com.velrivex.common.network.RequestBuilder2;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class OpusListPresenter extends BaseOpusPresenter {

    public OpusListPresenter(Context context) {
        super(context);
    }

    /**
     * @param is_cache 是否缓存
     */
    public void loadOpusList(String art_user_id, String theme_id, final String last_id, boolean is_cache) {
        // With no attached view there is nowhere to deliver results, so no request is sent; an
        // empty user id also ends the call without any callback.
        if (getLoadingView() == null) {
            return;
        }
        try {
            if (TextUtils.isEmpty(art_user_id)) {
                return;
            }
            JSONObject params = new JSONObject();
            params.put("art_user_id", art_user_id);
            params.put("theme_id", theme_id);
            params.put("last_id", last_id);

            // is_cache and its negation are passed as the two flags, so they always hold opposite
            // values.
            getDataManager().getUserThemeArticles(RequestBuilder2.buildEncryptedRequest(getContext(), params, is_cache, !is_cache))
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new ResponseObserver<List<ArticleDetailInfo>>(getLoadingView().hashCode()) {
                        @Override
                        protected void onResult(List<ArticleDetailInfo> articleDetailInfos, int errcode, String errmsg) {
                            // An empty errmsg falls back to the generic network error string.
                            // Either way onLoadFail follows, which in the list fragment ends the
                            // footer's pending load.
                            if (TextUtils.isEmpty(errmsg)) {
                                getLoadingView().showMessage(getContext().getResources().getString(StringRes2.network_error_and_check));
                            } else {
                                getLoadingView().showMessage(errmsg);
                            }
                            getLoadingView().onLoadFail();
                        }

                        @Override
                        protected void onSuccess(BaseModel<List<ArticleDetailInfo>> baseModel) throws Exception {
                            // A null or empty result is treated as the end of the list, and on a
                            // last_id of "0" it also clears the shown list. Otherwise
                            // a last_id of "0" replaces the list and any other value appends.
                            if (baseModel != null && baseModel.getData() != null && baseModel.getData().getResult() != null && !baseModel.getData().getResult().isEmpty()) {
                                if ("0".equals(last_id)) {
                                    getLoadingView().showOpusList(baseModel.getData().getResult());
                                } else {
                                    getLoadingView().showMoreOpusList(baseModel.getData().getResult());
                                }
                            } else {
                                if ("0".equals(last_id)) {
                                    getLoadingView().showOpusList(new ArrayList<ArticleDetailInfo>());
                                }
                                // hideLoading here ends paging: the list fragment marks itself as
                                // having no more items.
                                getLoadingView().hideLoading();
                            }
                        }
                    });

        } catch (JSONException e) {
            // A failure while building params is only printed; nothing is reported to the view.
            e.printStackTrace();
        }

    }
}
