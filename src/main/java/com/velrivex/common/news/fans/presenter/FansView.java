/*
 * Adds the follow-result and page-delivery callbacks FansPresenter uses to the LoadingView2
 * contract.
 */
package com.velrivex.common.news.fans.presenter;

import com.velrivex.common.bean.news.FansBean;
import com.velrivex.common.base.LoadingView2;

import java.util.List;

public interface FansView extends LoadingView2 {

    void updateFollowState(String userId, String follow);

    void showFans(List<FansBean> items);

}
