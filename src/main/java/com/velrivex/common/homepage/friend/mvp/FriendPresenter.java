/*
 * Loads the friend feed for the follow page and pushes the results into the attached view. The
 * methods refresh, loadMore and loadInitialPage fetch article pages, and each returns early when
 * the context or view is gone. Successful pages go through handleResult, which parses the article
 * list off the main thread and, when trend data is present, decides whether the dynamic tab should
 * show. It then dispatches to the view on the main thread according to a type code. loadFollowData
 * fetches the follow groups separately, and loadNativeAds loads and requests ads through the
 * controller created in the constructor.
 */
package com.velrivex.common.homepage.friend.mvp;

import android.content.Context;

import com.velrivex.common.ad.BannerAdManager;
import com.velrivex.common.base.ResponseObserver;
import com.velrivex.common.bean.BaseModel;
import com.velrivex.common.bean.OpusListInfo;
import com.velrivex.common.bean.home.FollowData;
import com.velrivex.common.bean.home.FriendArticleListData;
import com.velrivex.common.bean.home.RecommendListData;
import com.velrivex.common.homepage.recommend.feed.RecommendPresenterImpl;
import com.velrivex.common.homepage.recommend.nativead.NativeAdController;
import com.velrivex.common.homepage.recommend.nativead.NativeAdListener;
import com.velrivex.common.network.RequestBuilder2;
import com.velrivex.utils.CommonUtils;
import com.qq.e.ads.nativ.NativeExpressADView;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class FriendPresenter extends FriendListPresenter {
    /**
     * Starts true and is cleared the first time a load-more result is dispatched, so that path
     * shows the dynamic tab at most once.
     */
    private boolean firstLoad = true;
    private NativeAdController nativeAdController;

    public FriendPresenter(Context context) {
        super(context);
        nativeAdController = new NativeAdController(context);
    }

    /**
     * type: 1 刷新, 2 加载更多, 3 第一页
     */
    private void handleResult(final FriendArticleListData articleData,final int type) {
        // Concat subscribes to the second source only after the first completes. The first
        // completes only when trends is present, and then the second computes isShow and emits.
        // Otherwise the first emits the data or null and never completes, so the second is never
        // subscribed.
        Observable.concat(Observable.create(new ObservableOnSubscribe<FriendArticleListData>(){
            @Override
            public void subscribe(ObservableEmitter<FriendArticleListData> e) throws Exception {
                if(articleData!=null){
                    // The raw list is replaced with the parsed list before either source emits, so
                    // every view method receives the parsed items.
                    List<OpusListInfo> list = CommonUtils.parseOpusList(articleData.list);
                    articleData.list = list;
                    if(articleData.trends!=null){
                        e.onComplete();
                    }else{
                        e.onNext(articleData);
                    }
                }else{
                    e.onNext(null);
                }

            }
        }),Observable.create(new ObservableOnSubscribe<FriendArticleListData>(){
            @Override
            public void subscribe(ObservableEmitter<FriendArticleListData> e) throws Exception {
                // This runs only after the first source completed, which happens only when
                // articleData is non-null and its trends is set, so both dereferences have values.
                RecommendListData.DynamicTabInfo trendsData = articleData.trends;
                trendsData.isShow = RecommendPresenterImpl.shouldShowDynamicTab(trendsData,getContext());
                e.onNext(articleData);
            }
        })).subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<FriendArticleListData>(){
            @Override
            public void onSubscribe(Disposable d) {
                // Every stream is tracked, so dispose cancels all of them.
                disposables.add(d);
            }

            @Override
            public void onNext(FriendArticleListData bean) {
                // Type 1 passes the list, or null, straight to the refreshed-list display.
                if (type == 1) {
                    if(bean!=null){
                        getLoadingView().showRefreshedArticles(bean.list);
                    }else{
                        getLoadingView().showRefreshedArticles(null);
                    }
                } else if (type == 2) {
                    if (bean != null) {
                        // A null list still goes to showArticles, and only a non-null empty list
                        // hides the loading indicator instead. For example, a list of size 0 leads
                        // to hideLoading, while a null list leads to showArticles(null).
                        if(bean.list==null || bean.list.size()>0){
                            getLoadingView().showArticles(bean.list);
                        }else{
                            getLoadingView().hideLoading();
                        }
                    }else{
                        getLoadingView().hideLoading();
                    }

                    if (firstLoad) {
                        firstLoad = false;
                        if (bean != null && bean.trends != null) {
                            getLoadingView().showDynamicTab(bean.trends);
                        }
                    }
                } else if(type == 3) {
                    // Type 3 comes only from loadInitialPage, after it has confirmed a non-null
                    // result with a non-empty list, so bean is not null here.
                    getLoadingView().appendArticles(bean.list);
                    if (bean.trends != null) {
                        getLoadingView().showDynamicTab(articleData.trends);
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                // Any failure while parsing or checking the tab falls back to the view's loading
                // state.
                getLoadingView().showLoading();
            }

            @Override
            public void onComplete() {

            }
        });

    }

    @Override
    public void loadMore(String page, int next) {
        JSONObject param = new JSONObject();
        if(getContext()==null||getLoadingView()==null){
            return;
        }
        // The request carries the last item id, the next page number, the banner manager's ad
        // request JSON and a fixed hrst flag.
        JSONObject jsonObject2 = BannerAdManager.createBannerManager().buildRequestJson(getContext());
        try {
            param.put("last_id",page);
            param.put("page",next);
            param.put("ad_param",jsonObject2);
            param.put("hrst","1");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        getDataManager().getFriendArticleRecommend(RequestBuilder2.buildEncryptedRequest(getContext(),param,false,true))
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResponseObserver<FriendArticleListData>(getLoadingView().hashCode()) {
                    @Override
                    protected void onSuccess(BaseModel<FriendArticleListData> homeDataInfo) throws Exception {
                        // Only a non-empty page goes through handleResult with type 2. An empty or
                        // null list just hides the loading indicator.
                        if(homeDataInfo.getData().getResult().list!=null && homeDataInfo.getData().getResult().list.size()>0){
                            handleResult(homeDataInfo.getData().getResult(),2);
                        }else{
                            getLoadingView().hideLoading();
                        }
                    }

                    @Override
                    protected void onResult(FriendArticleListData homeDataInfo, int resultCode, String message) {
                        getLoadingView().showLoading();
                        getLoadingView().showPageResult(message,resultCode);
                    }
                });
    }

    @Override
    public void refresh() {
        JSONObject params = new JSONObject();
        if(getContext()==null||getLoadingView()==null){
            return;
        }
        // Refresh sends an empty parameter object. Every layer of the response is null-checked,
        // and any missing piece shows a null refreshed list instead of calling handleResult.
        getDataManager().getFriendArticleRecommend(RequestBuilder2.buildEncryptedRequest(getContext(),params,true,true))
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResponseObserver<FriendArticleListData>(getLoadingView().hashCode()) {
                    @Override
                    protected void onSuccess(BaseModel<FriendArticleListData> homeDataInfo) throws Exception {
                        FriendArticleListData articleListData = null;
                        if(homeDataInfo != null && homeDataInfo.getData()!=null && homeDataInfo.getData().getResult()!=null){
                            articleListData = homeDataInfo.getData().getResult();
                        }
                        if(articleListData == null){
                            getLoadingView().showRefreshedArticles(null);
                        }else{
                            handleResult(articleListData,1);
                        }
                    }

                    @Override
                    protected void onResult(FriendArticleListData homeDataInfo, int resultCode, String message) {
                        // A non-success result also clears to a null refreshed list, the same as
                        // the missing-data path.
                        getLoadingView().showRefreshedArticles(null);
                    }
                });
    }

    @Override
    public void loadFollowData() {
        JSONObject params = new JSONObject();
        if(getContext()==null||getLoadingView()==null){
            return;
        }
        getDataManager().getFollowedFeed(RequestBuilder2.buildRequestParams(getContext(),params))
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResponseObserver<List<FollowData>>(getLoadingView().hashCode()) {
                    @Override
                    protected void onSuccess(BaseModel<List<FollowData>> homeDataInfo) throws Exception {
                        // Scans every group and keeps the last one whose title matches the
                        // literal, because the loop does not break. If none matches, updateFollow
                        // receives null.
                        List<FollowData> followList = homeDataInfo.getData().getResult();
                        FollowData data = null;
                        for(int i=0;i<followList.size();i++){
                            if("人".equals(followList.get(i).title)){
                                data = followList.get(i);
                            }
                        }
                        getLoadingView().updateFollow(data);
                    }

                    @Override
                    protected void onResult(List<FollowData> homeDataInfo, int resultCode, String message) {
                        getLoadingView().showLoading();
                        getLoadingView().showMessage(message);
                    }
                });
    }

    @Override
    public void loadNativeAds() {
        // The controller's ad load starts only when the controller reports that it is not loaded,
        // but ads are requested on every call.
        if (!nativeAdController.isLoaded()) {
            nativeAdController.loadAd(context);
        }
        nativeAdController.requestAds(new NativeAdListener() {
            @Override
            public void onAdsLoaded(String tag, List<NativeExpressADView> ad) {
                // The view may be detached by the time ads arrive, so it is checked before use.
                if (getLoadingView() != null) {
                    getLoadingView().showNativeAds(tag, ad);
                }
            }

            @Override
            public void onAdClosed(NativeExpressADView ad) {
                // A closed ad is handed back to the view as a single ad.
                getLoadingView().showNativeAd(ad);
            }
        });
    }


    /**
     * 加载第一页
     */
    @Override
    public void loadInitialPage() {
        JSONObject params = new JSONObject();
        if(getContext()==null||getLoadingView()==null){
            return;
        }
        JSONObject jsonObject2 = BannerAdManager.createBannerManager().buildRequestJson(getContext());
        try {
            // Requests page 1 with the same ad parameters and flag as loadMore, but without
            // last_id.
            params.put("page",1);
            params.put("ad_param",jsonObject2);
            params.put("hrst","1");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        getDataManager().getFriendArticleRecommend(RequestBuilder2.buildEncryptedRequest(getContext(),params,false,true))
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResponseObserver<FriendArticleListData>(getLoadingView().hashCode()) {
                    @Override
                    protected void onSuccess(BaseModel<FriendArticleListData> homeDataInfo) throws Exception {
                        FriendArticleListData result = homeDataInfo.getData().getResult();
                        // Native ads are requested only when the first page has items. An empty
                        // first page instead reports an empty message with code 200 to the view.
                        if(result.list!=null && result.list.size()>0){
                            loadNativeAds();
                            handleResult(result,3);
                        }else {
                            getLoadingView().showPageResult("",200);
                        }
                    }

                    @Override
                    protected void onResult(FriendArticleListData homeDataInfo, int resultCode, String message) {
                        getLoadingView().showLoading();
                        getLoadingView().showPageResult(message,resultCode);
                    }
                });
    }

}
