/*
 * Fetches one page of artwork search results for a keyword and hands it to the view set on the
 * presenter. loadPage builds a JSON body with the keyword, the page and a fixed page size, and
 * sends it through the data manager as an encrypted request. The call runs on an IO thread, and
 * both callbacks are delivered on the main thread, where they update the fragment's views.
 */
package com.velrivex.common.searchpagever330.SearchResult.OpusResult;

import android.content.Context;

import com.velrivex.common.base.ResponseObserver;
import com.velrivex.common.bean.BaseModel;
import com.velrivex.common.bean.OpusListInfo;
import com.velrivex.common.bean.search.SearchOpus;
import com.velrivex.common.network.RequestBuilder2;
import com.velrivex.utils.CommonUtils;

import java.util.List;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import org.json.JSONException;
import org.json.JSONObject;

public class OpusResultLoader extends OpusResultPresenter {
    public OpusResultLoader(Context context) {
        super(context);
    }

    @Override
    void loadPage(String keyword, int page) {
        JSONObject params = new JSONObject();
        try {
            params.put("keyword",keyword);
            params.put("page",page);
            // Twenty items per page. The fragment treats any non-empty page as a sign that more
            // may follow.
            params.put("page_size",20);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        getDataManager()
                .searchArticles(RequestBuilder2.buildEncryptedRequest(context, params, false, false))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResponseObserver<SearchOpus>(getLoadingView().hashCode()) {
                    @Override
                    protected void onResult(SearchOpus data, int errCode, String errMassage) {
                        // On failure the message goes out first, then showLoading. showLoading
                        // puts the fragment in its error state and clears its loading flag so it
                        // can retry.
                        getLoadingView().showMessage(errMassage);
                        getLoadingView().showLoading();
                    }

                    @Override
                    protected void onSuccess(BaseModel<SearchOpus> model) throws Exception {
                        SearchOpus searchOpus = model.getData().getResult();
                        // The raw list is converted before delivery. An empty result shows the
                        // no-result view on page 1 and stops paging on any later page.
                        List<OpusListInfo> opusListInfos = CommonUtils.parseOpusList(searchOpus.list);
                        getLoadingView().showOpusList(opusListInfos);
                    }
                });
    }
}
