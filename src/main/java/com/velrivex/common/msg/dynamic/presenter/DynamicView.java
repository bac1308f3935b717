/*
 * Callbacks a feed screen implements so DynamicPresenter can deliver a page of entries and
 * follow-state changes.
 */
package com.velrivex.common.msg.dynamic.presenter;

import com.velrivex.common.base.LoadingView2;
import com.velrivex.common.bean.news.DynamicBean;

import java.util.List;

public interface DynamicView extends LoadingView2 {
    void showDynamicList(List<DynamicBean.ListBean> list);

    void onFollowStateChanged(String uid, String followState, int groupPosition, int itemPosition);
}
