/*
 * Callbacks a presenter uses to hand a first page, an appended page or a load failure to the list
 * screen.
 */
package com.velrivex.common.minepage.opus;

import com.velrivex.common.base.LoadingView2;
import com.velrivex.common.bean.ArticleDetailInfo;

import java.util.List;

public interface OpusListView extends LoadingView2 {
    void showOpusList(List<ArticleDetailInfo> results);
    void onLoadFail();
    void showMoreOpusList(List<ArticleDetailInfo> results);
}
