/*
 * Receives creation results from CreationListPresenterImpl: setCreations replaces the list on
 * refresh, appendCreations adds to it otherwise.
 */
package com.velrivex.common.creationpage.list;

import com.velrivex.common.base.LoadingView2;
import com.velrivex.common.bean.creation.CreationDataNew;

import java.util.ArrayList;

public interface CreationListView extends LoadingView2{

    public void setCreations(ArrayList<CreationDataNew> mAdm);

    public void appendCreations(ArrayList<CreationDataNew> mAdm);

}
