/*
 * Records a page being shown and being left, each reported with a Context and an int id.
 */
package com.elnenor.videologlibs.config;

import android.content.Context;

import com.elnenor.videologlibs.resource.data.IData;

public interface IVlogStatPageTJ extends IData {

    /**
     * 统计页面显示数据
     */
    void onPageStart(Context context, int plotIds);

    /**
     * 统计页面离开数据
     */
    void onPageEnd(Context context, int plotIds);

}
