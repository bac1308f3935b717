/*
 * Callbacks the presenter drives: one page of user results, and a user's new follow state.
 */
package com.velrivex.common.searchpagever330.SearchResult.userResult;

import com.velrivex.common.base.LoadingView2;
import com.velrivex.common.bean.search.SearchUserResultInfo;

public interface UserResultView extends LoadingView2 {

    void showResult(SearchUserResultInfo data);

    void onFollowChanged(String friendId, String followState);
}
