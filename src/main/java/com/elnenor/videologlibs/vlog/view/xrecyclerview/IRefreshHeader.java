package com.elnenor.videologlibs.vlog.view.xrecyclerview;

import android.view.View;

public interface IRefreshHeader {
    /**
     * Header states in the order they are reached. BaseHeaderView compares them numerically, so
     * keep this order.
     */
    @interface state {
        //默认状态
        int STATE_NORMAL = 0;
        //下拉临界状态
        int STATE_RELEASE_TO_REFRESH = 1;
        //刷新状态
        int STATE_REFRESHING = 2;
        //刷新结束状态
        int STATE_DONE = 3;
    }

    /**
     * 在 Down 状态，下拉触发 Up 回调
     */
    void onMove(float delta);

    /**
     * 在 up 状态释放触发 Refreshing 回调
     *
     * @return 如果要拦截事件, 请返回true
     */
    boolean onRelease();

    /**
     * 在 refersh 结束时，可处理完成后的事件
     */
    void onRefreshComplete();

    View getView();
}
