/*
 * Loads hot channels and reports them to a HotChannelView. loadChannels builds an encrypted
 * request from an empty JSON object and fetches it on the io scheduler. It delivers results on the
 * Android main thread through a ResponseObserver. The refresh flag picks whether results replace
 * or extend the list. The view is checked only once, before the request starts.
 */
package com.velrivex.common.discover.hotchannel;

import android.content.Context;

import com.velrivex.common.base.ResponseObserver;
import com.velrivex.common.bean.BaseModel;
import com.velrivex.common.bean.HotChannelBean;
import com.velrivex.common.network.RequestBuilder2;

import org.json.JSONObject;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class HotChannelPresenter extends BaseHotChannelPresenter {
    public HotChannelPresenter(Context context) {
        super(context);
    }

    public void loadChannels(final boolean refresh) {
        // Without an attached view, no request is sent.
        if (getLoadingView() == null) return;

        JSONObject requestObject = new JSONObject();
        getDataManager().getHotChannels(RequestBuilder2.buildEncryptedRequest(context, requestObject, refresh, true))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResponseObserver<HotChannelBean>(getLoadingView().hashCode()) {
                    @Override
                    protected void onResult(HotChannelBean bean, int errorCode, String msg) {
                        getLoadingView().showLoading();
                    }

                    @Override
                    protected void onSuccess(BaseModel<HotChannelBean> model) throws Exception {
                        // If the model or its data is null, a refresh shows the empty state, while
                        // a load-more calls showLoading instead. Otherwise the result goes to
                        // showRefreshChannels or showMoreChannels, depending on refresh.
                        if (model != null && model.getData() != null) {
                            if (refresh) {
                                getLoadingView().showRefreshChannels(model.getData().getResult());
                            } else {
                                getLoadingView().showMoreChannels(model.getData().getResult());
                            }

                        } else {
                            if (refresh) {
                                getLoadingView().showEmpty();
                            } else {
                                getLoadingView().showLoading();
                            }

                        }
                    }
                });
    }
}
