package com.elnenor.videologlibs.vlog.view.xrecyclerview;

import android.view.View;

/**
 * 包含函数:
 *           boolean isLoading();
 *           void onLoading();
 *           void onComplete();
 *           View getView();
 *           @interface state
 */
public interface ILoadingMoreFooter {
    /**
     * Footer states. BaseFooterView moves from normal to loading to complete, then back to normal.
     */
    @interface state {
        int STATE_NORMAL = 0;
        int STATE_LOADING = 1;
        int STATE_COMPLETE = 2;
    }

    boolean isLoading();

    void onLoading();

    void onComplete();

    View getView();
}
