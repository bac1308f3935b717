/*
 * Loads one page of opus for a topic, with the type, cursors and page number supplied by the
 * caller. It sends the same request as TopicDetailPresenter.loadTopicOpus and passes the parsed
 * list to TopicOpusView.
 */
package com.velrivex.common.topicpage.presenter;

import android.content.Context;
import android.text.TextUtils;

import com.velrivex.common.base.ResponseObserver;
import com.velrivex.common.bean.BaseModel;
import com.velrivex.common.bean.OpusListInfo;
import com.velrivex.common.network.RequestBuilder2;
import com.velrivex.utils.CommonUtils;

import java.util.List;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import org.json.JSONException;
import org.json.JSONObject;

public class TopicOpusPresenter extends BaseTopicOpusPresenter{

	public TopicOpusPresenter(Context context) {
		super(context);
	}
	
	/**
	 * 标签内容的内容
	 */
	public void loadOpusList(String tag,String type,String firstId,String lastId, String tagId, int page){
		JSONObject parames = new JSONObject();
		try {
			parames.put("tag",tag);
			// type is sent as a string here, while loadTopicOpus sends the number 3.
			parames.put("type", type);
			parames.put("tag_id",tagId);
			parames.put("page",page);
			// first_id and last_id are left out entirely when null or empty, rather than sent as
			// empty strings.
			if (!TextUtils.isEmpty(firstId)) {
				parames.put("first_id", firstId);
			}
			if (!TextUtils.isEmpty(lastId)) {
				parames.put("last_id", lastId);
			}
			getDataManager().getOpusListByTopic(RequestBuilder2.buildRequestParams(context,parames))
					.subscribeOn(Schedulers.io())
					.observeOn(AndroidSchedulers.mainThread())
					.subscribe(new ResponseObserver<List<OpusListInfo>>(getLoadingView().hashCode()) {
						@Override
						protected void onSuccess(BaseModel<List<OpusListInfo>> baseModel) throws Exception {
							List<OpusListInfo> opuslist = CommonUtils.parseOpusList(baseModel.getData().getResult());
							getLoadingView().showOpusList(opuslist);
						}

						@Override
						protected void onResult(List<OpusListInfo> object, int status, String msg) {
							// onResult shows the message before the loading state, the reverse of
							// the order in TopicDetailPresenter.
							getLoadingView().showMessage(msg);
							getLoadingView().showLoading();
						}
					});
		} catch (JSONException e) {
			// A JSON error is printed and no request is made.
			e.printStackTrace();
		}
	}
}
