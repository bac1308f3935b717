/*
 * Fetches the registration category list and submits the user's chosen category ids, building both
 * requests through RequestBuilder2 and the data manager. Each request runs on the IO scheduler and
 * is observed on the Android main thread. The response callbacks first check that a loading view
 * is still attached, then call onCategoriesLoaded, onCategorySaved, or the showLoading and
 * showMessage pair. A caller runs loadCategories to fill the screen and saveCategories once the
 * user has picked ids.
 */
package com.velrivex.common.interestcategory.presenter;

import android.content.Context;

import com.velrivex.common.base.ResponseObserver;
import com.velrivex.common.bean.BaseModel;
import com.velrivex.common.bean.channel.GetRegCategoryListBean;
import com.velrivex.common.network.RequestBuilder2;

import java.util.ArrayList;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InterestCategoryPresenter extends InterestCategoryBasePresenter {

    public InterestCategoryPresenter(Context context) {
        super(context);
    }

    /**
     * Sends an empty JSON object as the request body. On success it hands
     * model.getData().getResult() to the view; on an error result it only shows errorMessage and
     * ignores errorCode.
     */
    public void loadCategories() {
        JSONObject object = new JSONObject();
        getDataManager().getRegCategoryList(RequestBuilder2.buildRequestParams(context, object))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResponseObserver<GetRegCategoryListBean>(getLoadingView().hashCode()) {
                    @Override
                    protected void onSuccess(BaseModel<GetRegCategoryListBean> model) throws Exception {
                        // The response can arrive after the view has detached, so the callback
                        // returns quietly when getLoadingView() is null.
                        if (getLoadingView() != null) {
                            getLoadingView().onCategoriesLoaded(model.getData().getResult());
                        }
                    }

                    @Override
                    protected void onResult(GetRegCategoryListBean result, int errorCode, String errorMessage) {
                        if (getLoadingView() == null) {
                            return;
                        }
                        getLoadingView().showLoading();
                        getLoadingView().showMessage(errorMessage);
                    }
                });
    }


    /**
     * Rejects a null or empty list before any network call by showing a fixed prompt. Otherwise it
     * posts the ids as a JSON array under "category_ids". For example, ["3","7"] becomes
     * {"category_ids":["3","7"]}.
     */
    public void saveCategories(ArrayList<String> list) {
        if (list == null || list.size() <= 0) {
            getLoadingView().showLoading();
            getLoadingView().showMessage("至少选择一个频道");
            return;
        }
        JSONObject object = new JSONObject();
        try {
            JSONArray array = new JSONArray();
            // Ids are appended in list order and duplicates are kept, so the server receives
            // exactly the list the caller passed.
            for (String key : list) {
                array.put(key);
            }
            object.put("category_ids", array);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        getDataManager().submitCategory(RequestBuilder2.buildRequestParams(context, object))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResponseObserver<Object>(getLoadingView().hashCode()) {
                    @Override
                    protected void onSuccess(BaseModel<Object> model) throws Exception {
                        if (getLoadingView() != null) {
                            getLoadingView().onCategorySaved();
                        }
                    }

                    @Override
                    protected void onResult(Object result, int errorCode, String errorMessage) {
                        if (getLoadingView() == null) {
                            return;
                        }
                        getLoadingView().showLoading();
                        getLoadingView().showMessage(errorMessage);
                    }
                });
    }
}
