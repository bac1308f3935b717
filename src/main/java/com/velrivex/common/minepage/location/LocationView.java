/*
 * View callbacks for the region picker: showing the list and reporting a successful save, on top
 * of LoadingView2's loading and message methods.
 */
package com.velrivex.common.minepage.location;

import com.velrivex.common.base.LoadingView2;
import com.velrivex.common.bean.mine.CityInfo;

import java.util.ArrayList;

/**
 * <pre>
 *     desc   : 地区选择View
 * </pre>
 */
public interface LocationView extends LoadingView2 {
    void onSaveSuccess();

    void showCities(ArrayList<CityInfo> cities);
}
