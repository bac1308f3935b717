/*
 * Defines the MVP pair for the level page: the view receives loaded LevelInfo through refreshUI,
 * and the Context-bound presenter starts loading through requestLevelInfo.
 */
package com.elnenor.socialitylib.level;

import android.content.Context;

import com.elnenor.socialitylib.base.BaseMvpView;
import com.elnenor.socialitylib.base.BasePresenter;
import com.elnenor.socialitylib.bean.levelinfo.LevelInfo;

/**
 * Description:等级详情
 */
public interface UserLevelContract {
	interface View extends BaseMvpView {
		void refreshUI(LevelInfo levelInfo);
	}

	abstract class Presenter extends BasePresenter<View> {
		public Presenter(Context context) {
			super(context);
		}

		abstract void requestLevelInfo();
	}
}
