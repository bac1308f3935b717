/*
 * Fetches the meet page's data over the network and hands each result to the bound MeetPageView.
 * Each load builds a JSON body, turns it into a request through RequestBuilder2, runs the call on
 * the RxJava io scheduler and delivers the result to a ResponseObserver on the main thread. Opus
 * lists pass through CommonUtils.parseOpusList before they are shown. Banners are stripped of ads
 * whose time window has passed or not yet begun. The loads keep no fields of their own, so none
 * depends on another having run first.
 */
package com.velrivex.common.meetpage.select.opus;

import android.content.Context;
import android.text.TextUtils;

import com.velrivex.common.MeetOpusList;
import com.velrivex.common.base.ResponseObserver;
import com.velrivex.common.bean.BaseModel;
import com.velrivex.common.bean.HomePageBanner;
import com.velrivex.common.bean.OpusListInfo;
import com.velrivex.common.network.AppConfig;
import com.velrivex.common.network.RequestBuilder2;
import com.velrivex.utils.CommonUtils;

import java.util.ArrayList;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import org.json.JSONException;
import org.json.JSONObject;

public class MeetPagePresenterImpl extends MeetPagePresenter {

    public MeetPagePresenterImpl(Context context) {
        super(context);
    }

    @Override
    public void dispose() {
        super.dispose();
    }

    /**
     * Always asks for page 1 with time 0, whatever the caller passes. The argument is sent only as
     * mp.
     */
    @Override
    public void loadOpusList(int mp) {
        JSONObject js = new JSONObject();
        try {
            js.put("page", 1);
            js.put("time", 0);
            js.put("mp", mp);
            js.put("cm_app_version", AppConfig.deviceId);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        getDataManager().getRecflowList(RequestBuilder2.buildRequestBodyMap(getContext(), js, false, true)).subscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread()).subscribe(new ResponseObserver<MeetOpusList>(getLoadingView().hashCode()) {
            @Override
            protected void onResult(MeetOpusList meetOpusList, int code, String msg) {
                getLoadingView().showLoading();
                getLoadingView().showMessage(msg);
            }

            @Override
            protected void onSuccess(BaseModel<MeetOpusList> model) throws Exception {
                // The cast needs parseOpusList to return an ArrayList. Any other List type would
                // throw ClassCastException here.
                ArrayList<OpusListInfo> list = (ArrayList<OpusListInfo>) CommonUtils.parseOpusList(model.getData().getResult().list);
                getLoadingView().showOpusList(list);
            }
        });
    }

    /**
     * Unlike loadOpusList, this sends the caller's page and time. After showing the page, it gives
     * the response's time string to the view through showPageTime.
     */
    @Override
    public void loadOpusListByTime(int page, String time, int mp) {
        JSONObject js = new JSONObject();
        try {
            js.put("page", page);
            js.put("time", time);
            js.put("mp", mp);
            js.put("cm_app_version", AppConfig.deviceId);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        getDataManager().getRecflowList(RequestBuilder2.buildRequestBodyMap(getContext(), js, false, true)).subscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread()).subscribe(new ResponseObserver<MeetOpusList>(getLoadingView().hashCode()) {
            @Override
            protected void onResult(MeetOpusList meetOpusList, int code, String msg) {
                getLoadingView().showLoading();
                getLoadingView().showMessage(msg);
            }

            @Override
            protected void onSuccess(BaseModel<MeetOpusList> model) throws Exception {
                ArrayList<OpusListInfo> list = (ArrayList<OpusListInfo>) CommonUtils.parseOpusList(model.getData().getResult().list);
                getLoadingView().showOpusPage(list);
                getLoadingView().showPageTime(model.getData().getResult().time);
            }
        });
    }

    @Override
    public void loadBanners(final boolean paged) {
        JSONObject js = new JSONObject();
        getDataManager().getHomeBanner(RequestBuilder2.buildEncryptedRequest(getContext(), js, paged, true)).
                subscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread()).
                subscribe(new ResponseObserver<HomePageBanner>
                        (getLoadingView().hashCode()) {

                    @Override
                    protected void onResult(HomePageBanner response, int code, String msg) {
                        getLoadingView().showMessage(msg);
                    }

                    @Override
                    protected void onSuccess(final BaseModel<HomePageBanner> model) throws Exception {
                        // 过滤掉过期的广告
                        if (paged) {
                            // In paged mode, missing data still reaches the view, as
                            // showBannerPage(null).
                            if (model.getData() == null) {
                                getLoadingView().showBannerPage(null);
                            } else {
                                HomePageBanner banner = filterExpiredAds(model.getData().getResult());
                                getLoadingView().showBannerPage(banner);
                            }
                        } else {
                            // In non-paged mode, showBanner gets the filtered result, which is
                            // null when the result itself is null.
                            HomePageBanner homePageBanner = filterExpiredAds(model.getData().getResult());
                            getLoadingView().showBanner(homePageBanner);
                        }

                    }
                });


    }

    /**
     * Changes the given HomePageBanner in place and returns that same object. A null banner gives
     * null.
     */
    private HomePageBanner filterExpiredAds(HomePageBanner homePageBanner) {
        if (homePageBanner == null) {
            return null;
        }
        // 过滤掉过期的广告
        ArrayList<HomePageBanner.ADInfo> list = new ArrayList<>();
        // The current time in seconds. The begin and end strings are parsed and compared as second
        // counts.
        long l = System.currentTimeMillis() / 1000;
        for (int i = 0; i < homePageBanner.getAd().size(); i++) {
            // An ad that lacks either time is always kept. A time that is not a number makes
            // Long.valueOf throw NumberFormatException.
            if (!TextUtils.isEmpty(homePageBanner.getAd().get(i).getBegin_time()) && !TextUtils.isEmpty(homePageBanner.getAd().get(i).getEnd_time())) {
                // Example with begin 1000 and end 2000: at now 1500 the ad stays, while at 999 or
                // 2001 it is collected for removal. Both ends of the window count as inside it.
                if (l < Long.valueOf(homePageBanner.getAd().get(i).getBegin_time()) || l > Long.valueOf(homePageBanner.getAd().get(i).getEnd_time())) {
                    list.add(homePageBanner.getAd().get(i));
                }
            }
        }
        // Removal waits until after the loop, so the index walk over getAd() is not disturbed.
        // removeAll drops every element that equals a collected one.
        if (list.size() > 0) {
            homePageBanner.getAd().removeAll(list);
        }
        return homePageBanner;
    }

    @Override
    public void loadTopOpus() {
        JSONObject js = new JSONObject();
        getDataManager().getRecflowList(RequestBuilder2.buildRequestBodyMap(getContext(), js, true, true)).
                subscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread()).
                subscribe(new ResponseObserver<MeetOpusList>(getLoadingView().hashCode()) {

                    @Override
                    protected void onResult(MeetOpusList response, int code, String msg) {

                    }

                    @Override
                    protected void onSuccess(BaseModel<MeetOpusList> model) throws Exception {
                        // Missing data becomes an empty list, so showTopOpusList never receives
                        // null from this branch.
                        if (model.getData() == null) {
                            ArrayList<OpusListInfo> list = new ArrayList<>();
                            getLoadingView().showTopOpusList(list);
                        } else {
                            ArrayList<OpusListInfo> list = (ArrayList<OpusListInfo>) CommonUtils.parseOpusList(model.getData().getResult().list);
                            getLoadingView().showTopOpusList(list);
                        }
                    }
                });
    }
}
