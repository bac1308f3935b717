/*
 * Extends LoadingView2 with callbacks that receive the ShowcaseBean list and a separate count
 * value.
 */
package com.velrivex.common.minepage.presenter2;

import com.velrivex.common.base.LoadingView2;
import com.velrivex.common.bean.ta.ShowcaseBean;

import java.util.List;

public interface ShowcaseView extends LoadingView2
{
    void showShowcases(List<ShowcaseBean> showcaseBeans);

    void showShowcaseCount(int count);
}
