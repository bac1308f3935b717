/*
 * Adds to the shared loading view the one callback that receives each fetched page of artwork
 * results.
 */
package com.velrivex.common.searchpagever330.SearchResult.OpusResult;

import com.velrivex.common.base.LoadingView2;
import com.velrivex.common.bean.OpusListInfo;

import java.util.List;

public interface OpusResultView extends LoadingView2 {
    void showOpusList(List<OpusListInfo> result);
}
