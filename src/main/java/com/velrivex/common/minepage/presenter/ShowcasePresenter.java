/*
 * Loads one page of showcase goods for the current user or another user. The list goes to the view
 * of the same-named presenter2 ShowcasePresenter that this class extends. Requests run on io and
 * report on the main thread.
 */
package com.velrivex.common.minepage.presenter;

import android.content.Context;
import android.text.TextUtils;

import app.res2.StringRes2;

import com.velrivex.common.base.ResponseObserver;
import com.velrivex.common.bean.BaseModel;
import com.velrivex.common.bean.ta.ShowcaseBean;
import com.velrivex.common.network.RequestBuilder2;
import com.garnefen.circle.UserPrefs;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class ShowcasePresenter extends com.velrivex.common.minepage.presenter2.ShowcasePresenter {

    public ShowcasePresenter(Context context) {
        super(context);
    }

    /**
     * Returns at once if the view or the context is missing. page is final so onResult can hand it
     * back to showShowcaseCount.
     */
    public void loadShowcase(String otherUserId, final int page) {
        if (getLoadingView() == null || context == null)
            return;
        try {
            JSONObject jsonObject = new JSONObject();
            // other_user_id is sent only for a non-empty id that differs from the logged-in id in
            // UserPrefs. For example, passing your own id for page 1 sends just {"page":1}.
            if (!TextUtils.isEmpty(otherUserId)
                    && !otherUserId.equals(UserPrefs.getUserId(context)))
                jsonObject.put("other_user_id", otherUserId);
            jsonObject.put("page", page);
            getDataManager().getShowWindowGoods(RequestBuilder2.buildRequestParams(getContext(), jsonObject))
                    .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new ResponseObserver<ArrayList<ShowcaseBean>>(getLoadingView().hashCode()) {
                        @Override
                        protected void onSuccess(BaseModel<ArrayList<ShowcaseBean>> result) throws Exception {
                            // An empty list counts as no data: it, like any null link, calls
                            // hideLoading instead of showShowcases.
                            if (result != null && result.getData() != null
                                    && result.getData().getResult() != null
                                    && !result.getData().getResult().isEmpty()) {
                                getLoadingView().showShowcases(result.getData().getResult());
                            } else {
                                getLoadingView().hideLoading();
                            }
                        }

                        @Override
                        protected void onResult(ArrayList<ShowcaseBean> result, int code, String msg) {
                            // Shows the server message or the network error string, then reports
                            // the requested page through showShowcaseCount.
                            if (!TextUtils.isEmpty(msg)) {
                                getLoadingView().showMessage(msg);
                            } else {
                                getLoadingView().showMessage(getContext().getResources().getString(StringRes2.network_error_and_check));
                            }
                            getLoadingView().showShowcaseCount(page);
                        }
                    });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
