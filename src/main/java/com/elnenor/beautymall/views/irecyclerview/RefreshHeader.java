/*
 * Implemented by refresh header views: onMove is called while pulling, onRefreshBegin at start,
 * then onRefreshComplete, onRefreshEnd and onReset when it ends.
 */
package com.elnenor.beautymall.views.irecyclerview;

/**
 * IRecyclerView 的下拉刷新头部回调
 */
public interface RefreshHeader {

    void onReset();

    void onPositionChange(boolean isInitBeginPos, int oldPos, int newPos);

    void onMove(boolean localMovePos, boolean move, int offset);

    void onRefreshBegin();

    void onRefreshComplete();

    void onRefreshEnd();
}
