/*
 * View delegate for a list screen with a title bar, pull-to-refresh and a load-more recycler,
 * inflated from base_list_delegate. Its onDestroy hook is called from the presenters' initData and
 * initView; it looks up the recycler, title bar and refresh layout and sets up the recycler's
 * animator and linear layout manager. Each load-result method stops the refresh spinner,
 * re-enables pulling and completes the current load-more. Only onLoadEmptyOrNoMore also turns off
 * further paging. Each method that touches a view looks it up again through requireView instead of
 * relying on fields set earlier.
 */
package com.velrivex.common.themvp.refreshloadmorelist;

import android.view.View;

import androidx.recyclerview.widget.DefaultItemAnimator;

import app.res2.LayoutRes;
import app.res2.ViewIds;

import com.velrivex.common.minepage.WrapperLinearLayoutManager;
import com.velrivex.common.observer.view.BaseView;
import com.velrivex.ctrls.LoadMoreRecyclerView;
import com.velrivex.ctrls.TitleBarView;
import com.velrivex.ctrls.pulluptorefresh.PullRefreshLayout;

public class ListDelegate extends BaseView {
    protected TitleBarView titleBar;
    protected PullRefreshLayout refreshLayout;
    protected LoadMoreRecyclerView recyclerView;

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Because the setup lives in this hook, every call to it installs a new animator and
        // layout manager.
        recyclerView = requireView(ViewIds.load_more_recycler_view);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        WrapperLinearLayoutManager linearLayoutManager = new WrapperLinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(linearLayoutManager);
        titleBar = requireView(ViewIds.title_bar_view);
        // ARGB literal with full alpha, giving an opaque light title bar.
        titleBar.setBackgroundColor(0xffFAFAFA);
        refreshLayout = requireView(ViewIds.pull_refresh_layout);
    }

    private void stopRefreshing() {
        refreshLayout = requireView(ViewIds.pull_refresh_layout);
        refreshLayout.setRefreshing(false);
        // Enabling the layout after clearing the spinner leaves it ready for the next pull,
        // whatever its enabled state was before.
        refreshLayout.setEnabled(true);
    }

    public void setPullDownDisabled(boolean pullDownDisabled) {
        refreshLayout = requireView(ViewIds.pull_refresh_layout);
        // The flag is passed straight to setNotPullDownRefresh.
        refreshLayout.setNotPullDownRefresh(pullDownDisabled);
    }

    public void setTitleBarVisible(boolean visible) {
        titleBar = requireView(ViewIds.title_bar_view);
        // GONE rather than INVISIBLE, so a hidden title bar takes no layout space.
        titleBar.setVisibility(visible ? View.VISIBLE : View.GONE);
    }


    @Override
    public int getLayoutId() {
        return LayoutRes.base_list_delegate;
    }

    /**
     * 接口请求失败
     */
    public void onLoadFailed() {
        stopRefreshing();
        recyclerView = requireView(ViewIds.load_more_recycler_view);
        recyclerView.loadMoreComplete();
    }

    /**
     * 接口请求成功，有数据
     */
    public void onLoadSucceeded() {
        stopRefreshing();
        recyclerView = requireView(ViewIds.load_more_recycler_view);
        recyclerView.loadMoreComplete();
    }

    /**
     * 接口请求成功但没有数据，不再加载更多
     */
    public void onLoadEmptyOrNoMore() {
        stopRefreshing();
        recyclerView = requireView(ViewIds.load_more_recycler_view);
        recyclerView.loadMoreComplete();
        // Applied after loadMoreComplete; paging stays off until a caller sets hasMore back to
        // true, as the refresh paths in the list screens do.
        recyclerView.setHasMore(false);
    }
}
