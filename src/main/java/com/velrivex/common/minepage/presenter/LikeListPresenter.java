/*
 * Loads one page of likes for a user and hands it to the MineLikeView of the parent
 * MineLikePresenter. The request carries art_user_id plus one time cursor, runs on io and is
 * observed on the main thread.
 */
package com.velrivex.common.minepage.presenter;

import android.content.Context;
import android.text.TextUtils;

import com.velrivex.common.base.ResponseObserver;
import com.velrivex.common.bean.BaseModel;
import com.velrivex.common.bean.mine.MineLikeData;
import com.velrivex.common.minepage.presenter2.MineLikePresenter;
import com.velrivex.common.minepage.presenter2.MineLikeView;
import com.velrivex.common.network.RequestBuilder2;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import org.json.JSONException;
import org.json.JSONObject;

public class LikeListPresenter extends MineLikePresenter {

    public LikeListPresenter(Context context) {
        super(context);
    }

    public void loadLikeList(String artUserId, String likeFirst, String likeLast) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("art_user_id",artUserId);
            // A non-empty likeFirst is sent as first_time and likeLast is ignored; otherwise
            // likeLast goes out as last_time. For example, ("u1", "", "t9") sends
            // {"art_user_id":"u1","last_time":"t9"}.
            if(!TextUtils.isEmpty(likeFirst)){
                jsonObject.put("first_time", likeFirst);
            }else {
                jsonObject.put("last_time", likeLast);
            }
            getDataManager().getMyLikes(RequestBuilder2.buildRequestParams(context, jsonObject))
                    .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new ResponseObserver<MineLikeData>(getLoadingView().hashCode()) {
                        @Override
                        protected void onSuccess(BaseModel<MineLikeData> result) throws Exception {
                            MineLikeData likeData = result.getData().getResult();
                            // The is_love flag in the response picks the view method: true goes to
                            // showLikeData and false goes to showMoreLikeData.
                            if(likeData.is_love){
                                getLoadingView().showLikeData(likeData);
                            }else{
                                getLoadingView().showMoreLikeData(likeData);
                            }
                        }

                        @Override
                        protected void onResult(MineLikeData result, int code, String msg) {
                            // onResult shows msg as given, with no fallback text, and then calls
                            // showLoading.
                            getLoadingView().showMessage(msg);
                            getLoadingView().showLoading();
                        }
                    });
        } catch (JSONException e) {
            // A JSON error skips the request and only prints the trace.
            e.printStackTrace();
        }
    }

}
