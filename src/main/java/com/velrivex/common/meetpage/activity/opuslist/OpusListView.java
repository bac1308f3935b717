/*
 * View contract for the opus list: the inherited LoadingView2 callbacks plus delivery of a parsed
 * list.
 */
package com.velrivex.common.meetpage.activity.opuslist;

import com.velrivex.common.bean.OpusListInfo;
import com.velrivex.common.base.LoadingView2;

import java.util.ArrayList;

public interface OpusListView extends LoadingView2 {
    void showOpusList(ArrayList<OpusListInfo> opusList);
}
