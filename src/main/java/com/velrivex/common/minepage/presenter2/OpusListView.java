/*
 * Extends LoadingView2 with one callback that receives the works list, marked with the RxJava
 * NonNull annotation.
 */
package com.velrivex.common.minepage.presenter2;

import com.velrivex.common.base.LoadingView2;
import com.velrivex.common.bean.OpusListInfo;

import io.reactivex.annotations.NonNull;

import java.util.ArrayList;

public interface OpusListView extends LoadingView2
{
    // 渲染作品
    void showOpusList(@NonNull ArrayList<OpusListInfo> list);
}
