/*
 * Fetches recommendation feed pages through getDataManager().getAllList and pushes the parsed
 * items into the RecommendView. The request runs on an io thread and the response is delivered on
 * the main thread. loadMore and refresh share a paging cursor, pageTime plus assistInfo: each
 * successful response overwrites it, and the next request sends it back. dispatchResult parses the
 * raw list off the main thread, then replaces, appends or prepends by a numeric type. reloadList
 * sends an empty body and always replaces. A static helper decides whether a dynamic tab should
 * show, from its expiry and a local database record.
 */
package com.velrivex.common.homepage.recommend.feed;

import android.content.Context;
import android.text.TextUtils;

import com.velrivex.common.base.ResponseObserver;
import com.velrivex.common.bean.BaseModel;
import com.velrivex.common.bean.OpusListInfo;
import com.velrivex.common.bean.home.RecommendListData;
import com.velrivex.common.network.RequestBuilder2;
import com.velrivex.utils.CommonUtils;
import com.velrivex.utils.db.CommunityDbManager;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class RecommendPresenterImpl extends RecommendPresenter {
    /**
     * Holds the subscription of the most recent dispatchResult parse, so dispose() can cancel it.
     */
    private Disposable requestDisposable;
    private Disposable pendingDisposable;
    /**
     * Paging cursor sent as "time". It starts at "0" and is replaced by the time of each
     * successful loadMore or refresh response.
     */
    private String pageTime = "0";
    /**
     * Null until the first successful response. After that it holds that response's assist_info,
     * which is sent back with the next page request.
     */
    private Object assistInfo = null;
    /**
     * Starts true and is cleared, at most once, the first time an appended page arrives with a
     * non-empty hint.
     */
    private boolean hintPending = true;

    public RecommendPresenterImpl(Context context) {
        super(context);
    }

    @Override
    public void dispose() {
        // Cancels the base presenter's work first, then the pending list parse, so no view calls
        // run after detach.
        super.dispose();
        if (requestDisposable != null)
            requestDisposable.dispose();
        if (pendingDisposable != null) {
            pendingDisposable.dispose();
        }
    }

    @Override
    public void loadMore(int page, String exAids) {
        JSONObject jsonObject = new JSONObject();
        // Returns before any request if the presenter has no context or view, so callbacks below
        // may assume the view exists when subscribed.
        if (getContext() == null || getLoadingView() == null)
            return;
        try {
            jsonObject.put("page", page);
            jsonObject.put("time", pageTime);
            // Marks the request as paging; refresh sends 1 for the same key.
            jsonObject.put("pull_type", 2);
            if (assistInfo != null) {
                // Re-serializes the previous assist_info with toString and parses it back into a
                // JSONObject. A JSONException lands in the catch below, and the partly filled body
                // is still sent.
                jsonObject.put("assist_info", new JSONObject(assistInfo.toString()));
            }
            if (!TextUtils.isEmpty(exAids)) {
                jsonObject.put("ex_aids", exAids);
            }
            jsonObject.put("feedable", 1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The two flags here are false, true; reloadList passes true as the first flag.
        getDataManager().getAllList(RequestBuilder2.buildRequestBodyMap(getContext(), jsonObject, false, true))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResponseObserver<RecommendListData>(((RecommendView) getLoadingView()).hashCode()) {
                    @Override
                    protected void onResult(RecommendListData result, int errorCode, String resultMsg) {
                        ((RecommendView) getLoadingView()).showLoading();
                    }

                    @Override
                    protected void onSuccess(BaseModel<RecommendListData> model) throws Exception {
                        RecommendListData recommendListData = model.getData().getResult();
                        // Stores the cursor before dispatching, so a loadMore issued after this
                        // point pages on from this response.
                        assistInfo = recommendListData.assist_info;
                        pageTime = recommendListData.time;
                        // Type 2 appends, so an empty page hides loading instead of adding items.
                        dispatchResult(recommendListData, 2);
                    }
                });
    }

    @Override
    public void refresh(int page, String exAids, int dispatchPolicy) {
        JSONObject jsonObject = new JSONObject();
        if (getContext() == null || getLoadingView() == null)
            return;
        try {
            jsonObject.put("page", page);
            jsonObject.put("time", pageTime);
            jsonObject.put("pull_type", 1);
            if (assistInfo != null) {
                jsonObject.put("assist_info", new JSONObject(assistInfo.toString()));
            }
            if (!TextUtils.isEmpty(exAids)) {
                jsonObject.put("ex_aids", exAids);
            }
            jsonObject.put("feedable", 1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        getDataManager().getAllList(RequestBuilder2.buildRequestBodyMap(getContext(), jsonObject, false, true))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResponseObserver<RecommendListData>(((RecommendView) getLoadingView()).hashCode()) {
                    @Override
                    protected void onResult(RecommendListData result, int errorCode, String resultMsg) {
                        ((RecommendView) getLoadingView()).showLoading();
                        ((RecommendView) getLoadingView()).showHint("网络连接失败，请重新刷新", -1);
                    }

                    @Override
                    protected void onSuccess(BaseModel<RecommendListData> model) throws Exception {
                        final RecommendListData result = model.getData().getResult();
                        assistInfo = result.assist_info;
                        pageTime = result.time;
                        dispatchResult(result, dispatchPolicy);
                    }
                });
    }

    // 1: replace all, 2: append, 3: prepend, 4: prepend and show the hint
    private void dispatchResult(final RecommendListData result, final int dispatchType) {
        // CommonUtils.parseOpusList runs on an io thread, and its single emitted list is handled
        // on the main thread.
        Observable.create(new ObservableOnSubscribe<List<OpusListInfo>>() {
            @Override
            public void subscribe(ObservableEmitter<List<OpusListInfo>> emitter) throws Exception {
                List<OpusListInfo> datas = CommonUtils.parseOpusList(result.list);
                emitter.onNext(datas);
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<List<OpusListInfo>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Overwrites the previous reference, so dispose() reaches only the latest
                        // parse.
                        requestDisposable = d;
                    }

                    @Override
                    public void onNext(List<OpusListInfo> datas) {
                        // For example, type 2 with an empty list calls hideLoading rather than
                        // appendItems. A type outside 1 to 4 leaves the view unchanged.
                        if (dispatchType == 1) {
                            ((RecommendView) getLoadingView()).setItems(datas);
                        } else if (dispatchType == 2) {
                            if (datas.size() > 0) {
                                ((RecommendView) getLoadingView()).appendItems(datas);
                                // In the append path the hint is only consumed through the flag;
                                // it is not shown.
                                if (hintPending && !TextUtils.isEmpty(result.hint)) {
                                    hintPending = false;
                                }
                            } else {
                                ((RecommendView) getLoadingView()).hideLoading();
                            }
                        } else if (dispatchType == 3) {
                            ((RecommendView) getLoadingView()).prependItems(datas);
                        } else if (dispatchType == 4) {
                            ((RecommendView) getLoadingView()).prependItems(datas);
                            ((RecommendView) getLoadingView()).showHint(result.hint, 200);
                        }
                    }

                    // A parse failure ends here with no view update, so the list stays as it was.
                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    @Override
    public void clearBannerAds() {
        if (getLoadingView() != null) {
            ((RecommendView) getLoadingView()).showBannerAds(new ArrayList<>());
        }
    }

    @Override
    public void reloadList() {
        JSONObject jsonObject = new JSONObject();
        if (getContext() == null || getLoadingView() == null)
            return;
        // Sends an empty body with no page, time or cursor, and neither reads nor updates pageTime
        // or assistInfo.
        getDataManager().getAllList(RequestBuilder2.buildRequestBodyMap(getContext(), jsonObject, true, true))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResponseObserver<RecommendListData>(((RecommendView) getLoadingView()).hashCode()) {
                    @Override
                    protected void onResult(RecommendListData result, int errorCode, String resultMsg) {
                        ((RecommendView) getLoadingView()).setItems(null);
                    }

                    @Override
                    protected void onSuccess(BaseModel<RecommendListData> model) throws Exception {
                        // Each level is null-checked, and any missing level falls back to
                        // setItems(null). Otherwise the whole list is replaced through dispatch
                        // type 1.
                        RecommendListData result = model != null && model.getData() != null && model.getData().getResult() != null ? model.getData().getResult() : null;
                        if (result == null) {
                            ((RecommendView) getLoadingView()).setItems(null);
                        } else {
                            dispatchResult(result, 1);
                        }
                    }
                });
    }

    public static boolean shouldShowDynamicTab(RecommendListData.DynamicTabInfo info, Context context) {
        long expire = info.expire_time;
        // expire_time is compared in seconds. For example, expire 100 with now at 101 returns
        // false before any database lookup.
        long now = System.currentTimeMillis() / 1000;
        boolean shouldShow = true;
        if (expire < now) {
            return false;
        }

        try {
            // The tab shows only if the database has no record for info.id. If the lookup throws,
            // shouldShow keeps its true default.
            shouldShow = !CommunityDbManager.getInstance(context.getApplicationContext()).existsHomeDynamic(info.id);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return shouldShow;
    }
}
