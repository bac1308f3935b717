/*
 * Loads level info for the level page. An empty JSON object is extended with the token parameters
 * and turned into GET parameters for getLevelInfo. The request runs on an IO thread, and the
 * parsed LevelInfo is handed to the attached view's refreshUI.
 */
package com.elnenor.socialitylib.level;

import android.content.Context;

import com.elnenor.socialitylib.base.BaseObserver;
import com.elnenor.socialitylib.bean.BaseModel;
import com.elnenor.socialitylib.bean.levelinfo.LevelInfo;
import com.elnenor.socialitylib.http.ApiHelper;
import com.elnenor.socialitylib.util.Utils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import org.json.JSONObject;

public class UserLevelPresenter extends UserLevelContract.Presenter {
	public UserLevelPresenter(Context context) {
		super(context);
	}

	@Override
	void requestLevelInfo() {
		JSONObject jsonObject = new JSONObject();
		getApiService().getLevelInfo(ApiHelper.getGetParams(Utils.getParamsWithToken(jsonObject, context))).subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new BaseObserver<LevelInfo>() {
					@Override
					protected void onSuccess(BaseModel<LevelInfo> baseModel) throws Exception {
						LevelInfo levelInfo = baseModel.getData();
						// Because of observeOn, this runs on the main thread, so refreshUI can
						// update views directly.
						getMvpView().refreshUI(levelInfo);
					}

					@Override
					protected void onFailure(LevelInfo levelInfo, int errorType, String errorMsg) {

					}
				});
	}
}
