/*
 * Declares what the activity list screen can ask for: the first page, a given page, or a refresh.
 * Results go to an ActivityTypeView.
 */
package com.velrivex.common.foundpage.activitytype.mvp;

import android.content.Context;

import com.velrivex.common.base.BasePresenter;

public abstract class ActivityTypePresenter extends BasePresenter<ActivityTypeView> {

	public ActivityTypePresenter(Context context){
		super(context);
	}

	public abstract void loadFirstPage();

	public abstract void loadPage(int page);

	public abstract void refresh();

}
