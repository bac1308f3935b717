/*
 * Loads the list of topic tags from the server and hands it to a TagView. The request runs on the
 * RxJava io scheduler and the callbacks run on the Android main thread.
 */
package com.velrivex.common.imagetag.presenter;

import android.content.Context;
import android.util.Log;

import com.velrivex.common.base.ResponseObserver;
import com.velrivex.common.bean.BaseModel;
import com.velrivex.common.bean.Tag;
import com.velrivex.common.network.AppConfig;
import com.velrivex.common.network.RequestBuilder2;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

import org.json.JSONObject;

public class TagPresenter  extends TagBasePresenter {

    public TagPresenter(Context context) {
        super(context);
        // Sets the app version in AppConfig through a static call each time a presenter is made,
        // before any request is built here.
        AppConfig.setAppVersion("2.2.0");
    }

    /**
     * Sends an empty JSON object as request params. onResult logs the message and shows the
     * loading view, and onSuccess passes the result list to showTags.
     */
    public void loadTags() {

        JSONObject jsonObject = new JSONObject();
        getDataManager().getTopicTags(RequestBuilder2.buildRequestParams(getContext(),jsonObject))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResponseObserver<List<Tag>>(getLoadingView().hashCode()){

                    @Override
                    protected void onResult(List<Tag> data, int status, String message) {
                        Log.i("message",message);
                        getLoadingView().showLoading();
                    }

                    @Override
                    protected void onSuccess(BaseModel<List<Tag>> model) throws Exception{

                        getLoadingView().showTags(model.getData().getResult());
                    }

                });


    }

}
