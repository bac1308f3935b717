/*
 * Callbacks the presenter uses to deliver a page of users or an error message.
 */
package com.velrivex.common.morerecommend.presenter;

import com.velrivex.common.base.LoadingView2;
import com.velrivex.common.bean.MoreRecomBean;

import java.util.List;

public interface MoreRecomView extends LoadingView2 {

    void showRecomList(List<MoreRecomBean.ListBean> list);

    void onFailure(String msg);

}
