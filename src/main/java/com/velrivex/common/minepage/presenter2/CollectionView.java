/*
 * Screen callback that extends LoadingView2 with one method that receives the collected threads to
 * show.
 */
package com.velrivex.common.minepage.presenter2;

import com.velrivex.common.base.LoadingView2;
import com.velrivex.common.bean.mine.CollectionThreadInfo;

import java.util.List;

// 收藏列表
public interface CollectionView extends LoadingView2
{
    void showCollections(List<CollectionThreadInfo> infoList);
}
