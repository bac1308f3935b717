/*
 * View contract for user search that adds a callback on LoadingView2 for one page of matched
 * users.
 */
package com.velrivex.common.SearchPage;

import com.velrivex.common.base.LoadingView2;
import com.velrivex.common.bean.search.SearchUserResultInfo;

import java.util.ArrayList;

public interface SearchView extends LoadingView2 {
    void onSearchResult(ArrayList<SearchUserResultInfo.DetailUserInfo> resultInfo);
}
