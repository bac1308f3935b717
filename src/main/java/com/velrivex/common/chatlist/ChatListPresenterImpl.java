package com.velrivex.common.chatlist;

import android.content.Context;
import android.text.TextUtils;

import app.res2.StringRes2;

import com.velrivex.common.base.ResponseObserver;
import com.velrivex.common.bean.BaseModel;
import com.velrivex.common.bean.MsgBannerAd;
import com.velrivex.common.network.RequestBuilder2;

import io.reactivex.android.schedulers.AndroidSchedulers;

import org.json.JSONObject;

public class ChatListPresenterImpl extends ChatListPresenter {

    public ChatListPresenterImpl(Context context) {
        super(context);
    }

    @Override
    public void dispose() {
        super.dispose();
    }

    @Override
    public void setLoadingView(ChatListView view) {
        super.setLoadingView(view);
    }

    @Override
    public void loadNotices() {
        try {
            JSONObject jsonObject = new JSONObject();
            // The request runs off the main thread, and results come back on the main thread
            // because the callbacks touch views.
            getDataManager().getMessageBanner(RequestBuilder2.buildRequestParams(getContext(),jsonObject))
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new ResponseObserver<MsgBannerAd>(getLoadingView().hashCode()) {
                        @Override
                        protected void onSuccess(BaseModel<MsgBannerAd> data) throws Exception {
                            // Only a non-empty ad list reaches showBanner; anything else hides the
                            // banner through showLoading.
                            if (data.getData().getResult() != null&&data.getData().getResult().getAd()!=null&&!data.getData().getResult().getAd().isEmpty()){
                                getLoadingView().showBanner(data.getData().getResult());
                            } else {
                                getLoadingView().showLoading();
                            }
                        }

                        @Override
                        protected void onResult(MsgBannerAd data, int code, String msg) {
                            // An empty server message is replaced by the generic network-error
                            // text, and the banner is hidden in both cases.
                            if (TextUtils.isEmpty(msg)) {
                                getLoadingView().showMessage(getContext().getResources().getString(StringRes2.network_error_and_check));
                            } else {
                                getLoadingView().showMessage(msg);
                            }
                            getLoadingView().showLoading();
                        }

                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
