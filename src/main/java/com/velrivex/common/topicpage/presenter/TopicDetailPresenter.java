/*
 * Loads a topic's detail, follows or unfollows it, and loads its first page of opus for a
 * TopicDetailView. Each method builds a JSONObject, wraps it with
 * RequestBuilder2.buildRequestParams and runs the DataManager call on the io scheduler. Results
 * arrive on the main thread, where a ResponseObserver forwards data from onSuccess, or a message
 * from onResult, to the view.
 */
package com.velrivex.common.topicpage.presenter;

import android.content.Context;

import com.velrivex.common.base.ResponseObserver;
import com.velrivex.common.bean.BaseModel;
import com.velrivex.common.bean.OpusListInfo;
import com.velrivex.common.bean.topic.TopicDetail;
import com.velrivex.common.network.RequestBuilder2;
import com.velrivex.utils.CommonUtils;

import java.util.List;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import org.json.JSONException;
import org.json.JSONObject;

public class TopicDetailPresenter extends BaseTopicPresenter{

	public TopicDetailPresenter(Context context) {
		super(context);
	}
	
	/**
	 * 获取标签详情
	 */
	public void loadTopicDetail(String tag,String tag_id){
		JSONObject parames = new JSONObject();
		try {
			parames.put("tag",tag);
			parames.put("tag_id",tag_id);
			// Work runs on Schedulers.io() and callbacks on the main thread, so the view methods
			// below are called on the UI thread.
			getDataManager().getTopicDetail(RequestBuilder2.buildRequestParams(context,parames))
					.subscribeOn(Schedulers.io())
					.observeOn(AndroidSchedulers.mainThread())
					.subscribe(new ResponseObserver<TopicDetail>(getLoadingView().hashCode()) {
						@Override
						protected void onSuccess(BaseModel<TopicDetail> baseModel) throws Exception {
							// The view receives only the result nested in the response data.
							getLoadingView().showTopicDetail(baseModel.getData().getResult());
						}

						@Override
						protected void onResult(TopicDetail object, int status, String msg) {
							getLoadingView().showLoading();
							getLoadingView().showMessage(msg);
						}
					});
		} catch (JSONException e) {
			// If building the parameters throws, the error is only printed and no request is sent.
			e.printStackTrace();
		}
	}
	
	/**
	 * 关注标签
	 * @param tag_id
	 */
	public void followTopic(String tag_id) {
		// Returns without sending anything when the context or the view is gone.
		if(getContext() == null || getLoadingView() == null) return;
		JSONObject parames = new JSONObject();
		try {
			// The server key is topic_id even though the argument is named tag_id.
			parames.put("topic_id",tag_id);
			getDataManager().followTopic(RequestBuilder2.buildRequestParams(context,parames))
					.subscribeOn(Schedulers.io())
					.observeOn(AndroidSchedulers.mainThread())
					.subscribe(new ResponseObserver<Object>(getLoadingView().hashCode()) {
						@Override
						protected void onSuccess(BaseModel<Object> baseModel) throws Exception {
							// Shows the status message from the response data, then reports the
							// topic as followed.
							getLoadingView().showMessage(baseModel.getData().getStatus().getMsg());
							getLoadingView().onFavoriteChanged(true);
						}

						@Override
						protected void onResult(Object object, int status, String msg) {
							// Sets the followed flag to true without checking status, then shows
							// msg.
							getLoadingView().setFollowed(true);
							getLoadingView().showMessage(msg);
						}
					});
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	
	/**
	 * 取消关注标签
	 * @param tag_id
	 */
	public void unfollowTopic(String tag_id) {
		if(getContext() == null || getLoadingView() == null) return;
		JSONObject parames = new JSONObject();
		try {
			parames.put("topic_id",tag_id);
			getDataManager().unfollowTopic(RequestBuilder2.buildRequestParams(context,parames))
					.subscribeOn(Schedulers.io())
					.observeOn(AndroidSchedulers.mainThread())
					.subscribe(new ResponseObserver<Object>(getLoadingView().hashCode()) {
						@Override
						protected void onSuccess(BaseModel<Object> baseModel) throws Exception {
							getLoadingView().onFavoriteChanged(false);
						}

						@Override
						protected void onResult(Object object, int status, String msg) {
							// Sets the followed flag to false without checking status, then shows
							// msg.
							getLoadingView().setFollowed(false);
							getLoadingView().showMessage(msg);
						}
					});
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	
	/**
	 * 标签列表
	 */
	public void loadTopicOpus(String tag,String tag_id){
		JSONObject parames = new JSONObject();
		try {
			parames.put("tag",tag);
			// Always asks for the first page: type 3, first_id "0" and page 1;
			// TopicOpusPresenter.loadOpusList takes these as arguments instead.
			parames.put("type", 3);
			parames.put("first_id", "0");
			parames.put("tag_id",tag_id);
			parames.put("page",1);
			getDataManager().getOpusListByTopic(RequestBuilder2.buildRequestParams(context,parames))
					.subscribeOn(Schedulers.io())
					.observeOn(AndroidSchedulers.mainThread())
					.subscribe(new ResponseObserver<List<OpusListInfo>>(getLoadingView().hashCode()) {
						@Override
						protected void onSuccess(BaseModel<List<OpusListInfo>> baseModel) throws Exception {
							// The raw result goes through CommonUtils.parseOpusList before the
							// view sees it.
							List<OpusListInfo> opuslist = CommonUtils.parseOpusList(baseModel.getData().getResult());
							getLoadingView().showOpusList(opuslist);
						}

						@Override
						protected void onResult(List<OpusListInfo> object, int status, String msg) {
							getLoadingView().showLoading();
							getLoadingView().showMessage(msg);
						}
					});
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
