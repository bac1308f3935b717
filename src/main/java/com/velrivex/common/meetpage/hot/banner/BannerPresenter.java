/*
 * Fetches the home banner data and hands it to a BannerView2 after dropping ads whose time window
 * does not include the current time. loadBanners builds the request, runs it on an IO thread and
 * delivers the callbacks on the main thread. The isRefreshing flag decides whether the view
 * receives showBanners or showRefreshedBanners, and failures reach the view through showMessage
 * followed by showLoading.
 */
package com.velrivex.common.meetpage.hot.banner;

import android.content.Context;
import android.text.TextUtils;

import app.res2.StringRes2;

import com.velrivex.common.bean.BaseModel;
import com.velrivex.common.bean.HomePageBanner;
import com.velrivex.common.base.ResponseObserver;
import com.velrivex.common.network.RequestBuilder2;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class BannerPresenter extends BannerBasePresenter {
    public BannerPresenter(Context context) {
        super(context);
    }

    /**
     * Changes the given result in place and returns the same object; a null result returns null.
     */
    private HomePageBanner filterExpiredAds(HomePageBanner result) {
        if (result == null) {
            return null;
        }

        List<HomePageBanner.ADInfo> deleteAdList = new ArrayList<>();
        // Current time in whole seconds, so the ad times are compared as seconds since the epoch.
        long  currentTime = System.currentTimeMillis() / 1000;

        for (int i = 0; i < result.getAd().size(); i++) {

            //过滤过期的广告
            String startTimeString = result.getAd().get(i).getBegin_time();
            String endTimeString   = result.getAd().get(i).getEnd_time();
            // An ad whose begin or end time is empty is kept. Example: at currentTime 1000, an ad
            // with begin 900 and end 950 is removed, while begin 900 and end 1100 is kept; both
            // bounds count as inside the window.
            if (!    ((TextUtils.isEmpty(startTimeString))  ||  (TextUtils.isEmpty(endTimeString)))      ) {
                //广告的开始与结束时间，不能为空
                long startTime = Long.valueOf(startTimeString);
                long endTime   = Long.valueOf(endTimeString);
                if ((currentTime < startTime)  ||  (currentTime > endTime)) {
                    deleteAdList.add(result.getAd().get(i));
                }
            }
        }

        HomePageBanner homePageBanner = result;
        // Removal waits until after the loop, so the list is not changed while it is being
        // indexed.
        if (deleteAdList.size() > 0) {
            result.getAd().removeAll(deleteAdList);
        }
        return homePageBanner;
    }


    public void loadBanners(boolean isRefreshing){

        JSONObject requestJsonObject = new JSONObject();

        String paramObject = RequestBuilder2.buildEncryptedRequest(getContext(), requestJsonObject, isRefreshing, true);
        getDataManager().getHomeBanner(paramObject)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResponseObserver<HomePageBanner>(getLoadingView().hashCode()) {

                    @Override
                    protected void onSuccess(BaseModel<HomePageBanner> model) throws Exception {
                        HomePageBanner result;
                        // On refresh, a missing data object still produces a
                        // showRefreshedBanners(null) call.
                        if (isRefreshing) {
                            if (model.getData() == null) {
                                getLoadingView().showRefreshedBanners(null);
                            }  else {
                                result = filterExpiredAds(model.getData().getResult());
                                getLoadingView().showRefreshedBanners(result);
                            }
                        }  else {
                            // A first load likewise passes null to showBanners when there is no
                            // data.
                            result = model.getData() == null ? null : filterExpiredAds(model.getData().getResult());
                            getLoadingView().showBanners(result);
                        }
                    }
                    @Override
                    protected void onResult(HomePageBanner result, int errCode, String message) {
                        // An empty message is replaced with the local network error string before
                        // showMessage.
                        if (TextUtils.isEmpty(message)) {
                            getLoadingView().showMessage(getContext().getResources().getString(StringRes2.network_error_and_check));
                        }
                        else {
                            getLoadingView().showMessage(message);
                        }
                        // After the message the view is switched to its loading state.
                        getLoadingView().showLoading();
                    }
                });
    }
}
