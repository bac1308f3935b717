/*
 * View contract for the search input screen, adding the callback that delivers one page of keyword
 * suggestions.
 */
package com.velrivex.common.searchpagever330.SearchInput;

import com.velrivex.common.base.LoadingView2;
import com.velrivex.common.bean.search.SearchKeywordInfo;

import java.util.ArrayList;

public interface SearchInputView extends LoadingView2 {
    void onKeywordsLoaded(ArrayList<SearchKeywordInfo> keywords);
}
