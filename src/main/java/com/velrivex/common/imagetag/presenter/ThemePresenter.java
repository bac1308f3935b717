/*
 * Fetches the article theme list and passes the result to a ThemeView. It requests on the RxJava
 * io scheduler and delivers on the Android main thread.
 */
package com.velrivex.common.imagetag.presenter;

import android.content.Context;

import com.velrivex.common.base.ResponseObserver;
import com.velrivex.common.bean.BaseModel;
import com.velrivex.common.bean.theme.ThemeInfo;
import com.velrivex.common.network.RequestBuilder2;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import org.json.JSONObject;

public class ThemePresenter extends ThemeBasePresenter {

    /**
     * Kept from the constructor and used to build the request params, in place of getContext().
     */
    private Context context;

    public ThemePresenter(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * Posts an empty JSON object as request params. onResult shows the loading view, and onSuccess
     * hands the ThemeInfo result to showTheme.
     */
    public void loadTheme(){
        JSONObject jsonObject = new JSONObject();
        getDataManager().getArticleThemeList(RequestBuilder2.buildRequestParams(context,jsonObject))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResponseObserver<ThemeInfo>(getLoadingView().hashCode()) {

                    @Override
                    protected void onResult(ThemeInfo data, int status, String message) {
                        getLoadingView().showLoading();
                    }

                    @Override
                    protected void onSuccess(BaseModel<ThemeInfo> model) throws Exception {
                        getLoadingView().showTheme(model.getData().getResult());
                    }
                });
    }

}
