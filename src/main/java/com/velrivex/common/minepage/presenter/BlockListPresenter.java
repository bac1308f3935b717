/*
 * Loads the user's block list and removes users from it. Each request runs on the io scheduler and
 * its result is delivered on the main thread to the loading view. Success goes to showBlockList or
 * showMessage2, and failures pass the server message to showMessage.
 */
package com.velrivex.common.minepage.presenter;

import android.content.Context;

import com.velrivex.common.base.ResponseObserver;
import com.velrivex.common.bean.BaseModel;
import com.velrivex.common.bean.mine.BlockListInfo;
import com.velrivex.common.network.RequestBuilder2;

import io.reactivex.android.schedulers.AndroidSchedulers;

import org.json.JSONException;
import org.json.JSONObject;

public class BlockListPresenter extends com.velrivex.common.minepage.presenter2.BlockListPresenter {
    public BlockListPresenter(Context context) {
        super(context);
    }

    /**
     * The request carries an empty JSON object, with no fields of its own.
     */
    public void loadBlockList() {
        JSONObject jsonObject = new JSONObject();
        io.reactivex.Observable<BaseModel<BlockListInfo>> observable = getDataManager().getBlockList(
                RequestBuilder2.buildRequestParams(context, jsonObject));
        observable.subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResponseObserver<BlockListInfo>(getLoadingView().hashCode()) {
                    @Override
                    protected void onSuccess(BaseModel<BlockListInfo> model) throws Exception {
                        // Assumes data, result and imshield are all present; a missing level
                        // throws inside onSuccess.
                        getLoadingView().showBlockList(model.getData().getResult().imshield);
                    }

                    @Override
                    protected void onResult(BlockListInfo data, int result_code, String msg) {
                        getLoadingView().showLoading();
                        getLoadingView().showMessage(msg);
                    }
                });
    }

    public void unblockUser(final String tuid) {
        JSONObject jsonObject = new JSONObject();
        try {
            // The request is built and subscribed inside the try, so if put fails nothing is sent.
            // Unlike loadBlockList, this request is built as a body map rather than as params.
            jsonObject.put("tuid", tuid);
            io.reactivex.Observable<BaseModel<Object>> voidObservable = getDataManager().unblockUser(RequestBuilder2.buildRequestBodyMap(context, jsonObject));
            voidObservable.subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new ResponseObserver<Object>(getLoadingView().hashCode()) {
                        @Override
                        protected void onSuccess(BaseModel<Object> model) throws Exception {
                            // tuid is captured so the view learns which user was unblocked.
                            getLoadingView().showMessage2(tuid);
                        }

                        @Override
                        protected void onResult(Object data, int result_code, String msg) {
                            getLoadingView().showMessage(msg);
                        }
                    });
        } catch (JSONException exception) {
            exception.printStackTrace();
        }
    }
}
