/*
 * Callbacks through which OpusListPresenterImpl hands cards to the view: one for the first page,
 * one for loads by first id, and one for loads by last id.
 */
package com.velrivex.common.friendpage.search;

import com.velrivex.common.base.LoadingView2;
import com.velrivex.common.bean.OpusListInfo;

import java.util.ArrayList;

public interface OpusListView extends LoadingView2
{
    void showOpusList(ArrayList<OpusListInfo> infos);
    void showRefreshedOpusList(ArrayList<OpusListInfo> infos);
    void showMoreOpusList(ArrayList<OpusListInfo> infos);
}
