package com.velrivex.common.themvp.refreshloadmorelist;

/**
 * 刷新加载回调
 */

public interface RefreshLoadMoreListener {

    /**
     * 加载状态改变
     */
    void onLoadStateChanged(boolean isLoadMore, boolean isSuccess);

}
