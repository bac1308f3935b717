/*
 * Receives activity list results from the presenter: the first page, an appended page, or
 * refreshed data, which can be null.
 */
package com.velrivex.common.foundpage.activitytype.mvp;

import com.velrivex.common.base.LoadingView2;
import com.velrivex.common.bean.ActivityListData;

public interface ActivityTypeView extends LoadingView2{

	void showInitialData(ActivityListData data);

	void showMoreData(ActivityListData data);

	void showRefreshData(ActivityListData data);

}
