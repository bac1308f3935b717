/*
 * Fetches the activity list with encrypted requests and routes each response to the
 * ActivityTypeView. Each of the three public loads calls getActivityList on the data manager and
 * passes the payload to loadActivityData with a mode: 1 for refresh, 2 for a later page, 3 for the
 * first page. loadActivityData parses the opus list on the io scheduler. It then calls the view
 * method for that mode on the main thread. dispose() cancels the held parse subscription along
 * with the base presenter's work.
 */
package com.velrivex.common.foundpage.activitytype.mvp;

import android.content.Context;

import com.velrivex.common.base.ResponseObserver;
import com.velrivex.common.bean.ActivityListData;
import com.velrivex.common.bean.BaseModel;
import com.velrivex.common.bean.OpusListInfo;
import com.velrivex.common.network.RequestBuilder2;
import com.velrivex.utils.CommonUtils;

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

public class ActivityTypePresenterImpl extends ActivityTypePresenter {

	/**
	 * Holds only the most recent parse subscription; each new loadActivityData call replaces it.
	 */
	private Disposable disposable;

	public ActivityTypePresenterImpl(Context context) {
		super(context);
	}

	/**
	 * type selects the view callback: 1 goes to showRefreshData, 2 to showMoreData, 3 to
	 * showInitialData.
	 */
	private void loadActivityData(ActivityListData activityListData, int type) {
		Observable.create(new ObservableOnSubscribe<ActivityListData>() {
			@Override
			public void subscribe(ObservableEmitter<ActivityListData> emitter) throws Exception {
				// A null payload, activity or list skips parsing; a null payload is delivered as an
				// empty result.
				if (activityListData != null) {
					ActivityListData.ActivityData activity = activityListData.activity;
					if (activity != null) {
						List<OpusListInfo> list = activity.list;
						if (list != null) {
							CommonUtils.parseOpusList(list);
						}
					}
				}
				ActivityListData result = activityListData;
				if (result == null) {
					// The views read activity.list, so the empty result carries an empty list.
					result = new ActivityListData();
					result.activity = new ActivityListData.ActivityData();
					result.activity.list = new ArrayList<>();
				}
				emitter.onNext(result);
			}
		}).subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Observer<ActivityListData>() {

					@Override
					public void onSubscribe(Disposable d) {
						disposable = d;
					}

					@Override
					public void onNext(ActivityListData activityListData) {
						if (type == 1) {
							// The -100 marker set by refresh() for a response without data makes
							// the view receive null instead of an empty object.
							if (activityListData.time == -100) {
								getLoadingView().showRefreshData(null);
							} else {
								getLoadingView().showRefreshData(activityListData);
							}
						} else if (type == 2) {
							getLoadingView().showMoreData(activityListData);
						} else if (type == 3) {
							getLoadingView().showInitialData(activityListData);
						}
					}

					@Override
					public void onError(Throwable e) {
						// An exception thrown while parsing inside subscribe arrives here and
						// shows a fixed message instead of any data.
						getLoadingView().showMessage("解析出错");
					}

					@Override
					public void onComplete() {

					}
				});
	}

	@Override
	public void dispose() {
		// The base presenter is disposed first, then the pending parse subscription.
		super.dispose();
		if (disposable != null) {
			disposable.dispose();
		}
	}

	@Override
	public void loadPage(int page) {
		JSONObject param = new JSONObject();
		try {
			param.put("page", page);
			// Every page request asks for 20 items.
			param.put("page_size", 20);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		getDataManager().getActivityList(RequestBuilder2.buildEncryptedRequest(context, param,
				false, true))
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new ResponseObserver<ActivityListData>(getLoadingView().hashCode()) {
					@Override
					protected void onSuccess(BaseModel<ActivityListData> t) throws Exception {
						// Missing data is passed on as null, and loadActivityData turns it into an
						// empty list, so showMoreData still receives an object with a list.
						loadActivityData(t.getData() != null ? t.getData().getResult() : null, 2);
					}

					@Override
					protected void onResult(ActivityListData result, int code, String msg) {
						// On a non-success result no data reaches the view; its loading state is
						// reset and the server's message is shown.
						getLoadingView().showLoading();
						getLoadingView().showMessage(msg);
					}
				});
	}

	@Override
	public void refresh() {
		// The view's hashCode is needed for the observer below, so there is nothing to do without
		// a view.
		if (getLoadingView() == null) {
			return;
		}
		// Refresh sends an empty parameter object, with no page or page size.
		JSONObject param = new JSONObject();
		getDataManager().getActivityList(RequestBuilder2.buildEncryptedRequest(context, param,
				true))
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new ResponseObserver<ActivityListData>(getLoadingView().hashCode()) {
					@Override
					protected void onSuccess(BaseModel<ActivityListData> t) throws Exception {
						ActivityListData activityListData = null;
						if (t.getData() != null) {
							 activityListData = t.getData().getResult();
						} else {
							// -100 marks a response without data
							activityListData = new ActivityListData();
							activityListData.time = -100;
						}
						loadActivityData(activityListData, 1);
					}

					@Override
					protected void onResult(ActivityListData result, int code, String msg) {
						// A failed refresh looks the same to the view as a refresh without data:
						// showRefreshData(null).
						getLoadingView().showRefreshData(null);
					}
				});
	}

	@Override
	public void loadFirstPage() {
		JSONObject param = new JSONObject();
		try {
			param.put("page", 1);
			param.put("page_size", 20);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		getDataManager().getActivityList(RequestBuilder2.buildEncryptedRequest(context, param,
				false, true))
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new ResponseObserver<ActivityListData>(getLoadingView().hashCode()) {
					@Override
					protected void onSuccess(BaseModel<ActivityListData> t) throws Exception {
						// Mode 3 delivers the parsed first page to showInitialData.
						loadActivityData(t.getData().getResult(), 3);
					}

					@Override
					protected void onResult(ActivityListData result, int code, String msg) {
						getLoadingView().showLoading();
						getLoadingView().showMessage(msg);
					}
				});
	}
}
