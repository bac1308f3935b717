/*
 * Adds showList, which the presenter calls only with a non-empty page, to the LoadingView2
 * callbacks.
 */
package com.velrivex.common.lifeandart.presenter;

import com.velrivex.common.base.LoadingView2;
import com.velrivex.common.bean.LifeOrArtBean;

import java.util.List;

public interface LifeOrArtView extends LoadingView2 {

    void showList(List<LifeOrArtBean.ListBean> list);

}
