/*
 * Sends the two recommend requests for a RecommendView: one loads follow recommendations and the
 * other batch-follows a list of user ids. Each builds a JSON body and wraps it with
 * RequestBuilder2 and the stored context. It runs the data-manager call on the io scheduler and
 * delivers the result on the main thread. There the observer hands it to the view returned by
 * getLoadingView.
 */
package com.velrivex.common.follow.recommend;

import android.content.Context;

import com.velrivex.common.base.ResponseObserver;
import com.velrivex.common.bean.BaseModel;
import com.velrivex.common.bean.Category.RegFollowRecommendInfo;
import com.velrivex.common.network.RequestBuilder2;
import com.velrivex.utils.statistics.CircleShenCeStat;

import java.util.ArrayList;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RecommendPresenter extends RecommendBasePresenter{

    /**
     * Context used to build request params and for the follow-count report; it is the same one
     * given to the base constructor.
     */
    Context context3;
    public RecommendPresenter(Context context) {
        super(context);
        context3 = context;
    }

    public void followUsers(ArrayList<Integer> uids) {
        JSONObject jsonObject = new JSONObject();
        // A null or empty list sends no request and reports nothing; the view only gets
        // showLoading.
        if(uids == null || uids.size() <= 0){
            getLoadingView().showLoading();
            return;
        }

        // 数组处理
        JSONArray friend_ids = new JSONArray();
        // Each id is unboxed into friend_ids in list order; a null element would throw
        // NullPointerException here.
        for (Integer id:uids) {
            friend_ids.put((int)id);
        }
        try {
            jsonObject.put("friend_ids", friend_ids);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The count is reported before the request is sent, so it is recorded whatever the follow
        // call later returns.
        CircleShenCeStat.reportFollowCount(context3, uids.size());

        getDataManager().batchFollow(RequestBuilder2.buildRequestParams(context3,jsonObject))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResponseObserver<Object>(getLoadingView().hashCode()) {
                    @Override
                    protected void onResult(Object result, int code, String message) {
                        getLoadingView().showLoading();

                    }
                    @Override
                    protected void onSuccess(BaseModel<Object> model) throws Exception {

                        getLoadingView().onFollowSuccess();


                    }
                });
    }

    public void loadRecommend(){

        JSONObject jsonObject = new JSONObject();
        getDataManager().getRegFollowRecommend(RequestBuilder2.buildRequestParams(context3,jsonObject))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResponseObserver<RegFollowRecommendInfo>(getLoadingView().hashCode()) {
                    @Override
                    protected void onResult(RegFollowRecommendInfo data, int code, String message) {
                        getLoadingView().showLoading();

                    }

                    @Override
                    protected void onSuccess(BaseModel<RegFollowRecommendInfo> model) throws Exception {
                      // The view receives the inner result of the response data, not the data
                      // object itself.
                      RegFollowRecommendInfo result =   model.getData().getResult();
                      getLoadingView().showRecommendInfo(result);
                    }
                });
    }
}
