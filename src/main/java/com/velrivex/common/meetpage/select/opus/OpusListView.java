/*
 * The one callback that OpusListPresenterImpl calls, which receives the parsed list of a loaded
 * page.
 */
package com.velrivex.common.meetpage.select.opus;

import com.velrivex.common.base.LoadingView2;
import com.velrivex.common.bean.OpusListInfo;

import java.util.ArrayList;

public interface OpusListView extends LoadingView2 {
    void showOpusList(ArrayList<OpusListInfo> list);
}
