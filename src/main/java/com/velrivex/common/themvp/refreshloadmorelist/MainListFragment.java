/*
 * Fragment version of the list screen. It uses the same refresh, append and notification logic for
 * List results in dataList, exposed through the protected observer field. An optional
 * EmptyStateListener is told each time the empty layout is shown or hidden after a result. The
 * first load starts in lazyInit. initView caches the views and hides the title bar, and initData
 * creates the adapter and the listeners, so initView must run before initData. Pull-to-refresh
 * turns paging back on before it requests a refresh. Pending adapter notifications are removed
 * along with the view.
 */
package com.velrivex.common.themvp.refreshloadmorelist;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import app.res2.StringRes2;
import app.res2.ViewIds;

import com.velrivex.common.bean.BaseModel;
import com.velrivex.common.observer.BaseModelObserver;
import com.velrivex.common.themvp.presenter.FragmentPresenter;
import com.velrivex.ctrls.LoadMoreRecyclerView;
import com.velrivex.ctrls.TitleBarView;
import com.velrivex.ctrls.pulluptorefresh.PullRefreshLayout;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * 集成下拉刷新 上拉加载更多 的fragment
 */
public abstract class MainListFragment<T> extends FragmentPresenter<ListDelegate> implements RefreshLoadMoreListener {
    protected List<T> dataList = new ArrayList<>();
    protected RecyclerView.Adapter adapter;
    /**
     * Bound to the looper of the thread that constructs the fragment.
     */
    protected Handler handler = new Handler();


    protected TitleBarView titleBar;
    protected PullRefreshLayout refreshLayout;
    protected LoadMoreRecyclerView recyclerView;
    protected RelativeLayout baseLayout;

    /** 下拉刷新下 在请求刷新期间，又有新的刷新操作 */
    private boolean pendingRefresh = false;
    /** 是否继续叠加数据 */
    private boolean appendMode = false;

    // 处理后的改变大小
    private int lastCount = 0;

    /**
     * Optional; when null, empty-state changes are only shown on screen.
     */
    private EmptyStateListener emptyListener;

    /**
     * Assigned in the constructor, so it exists before any lifecycle method runs.
     */
    protected BaseModelObserver<List<T>> observer;

    public MainListFragment() {
        /*
         * 获取列表数据回掉
         */
        observer = new BaseModelObserver<List<T>>(this) {
            @Override
            protected void onFailed(List<T> list, int code, String msg) {
                if (TextUtils.isEmpty(msg)) {
                    delegate.showToast(getString(StringRes2.network_error_and_check));
                } else {
                    delegate.showToast(msg);
                }
                delegate.onLoadFailed();
                // Empty means no data or no adapter; the listener receives the same flag that
                // decides the layout's visibility.
                if (dataList == null || dataList.isEmpty() || adapter == null) {
                    delegate.requireView(ViewIds.empty_relative_layout).setVisibility(View.VISIBLE);
                    if (emptyListener != null) {
                        emptyListener.onEmptyStateChanged(true);
                    }
                } else {
                    delegate.requireView(ViewIds.empty_relative_layout).setVisibility(View.GONE);
                    if (emptyListener != null) {
                        emptyListener.onEmptyStateChanged(false);
                    }
                }
                onLoadComplete(false);
            }

            @Override
            protected void handleSuccess(BaseModel<List<T>> bean) throws Exception {
                if (isRefreshMode()) {
                    lastCount = 0;
                    dataList.clear();
                    // A null bean, data or result is treated like an empty page: the list stays
                    // cleared and paging is turned off.
                    if (bean != null && bean.getData() != null && bean.getData().getResult() != null && bean.getData().getResult().size() > 0) {
                        delegate.onLoadSucceeded();
                        dataList.addAll(bean.getData().getResult());
                        recyclerView.setHasMore(true);
                    } else {
                        delegate.onLoadEmptyOrNoMore();
                    }
                    // When pendingRefresh is set, another refresh load follows immediately, with
                    // paging re-enabled.
                    if (pendingRefresh) {
                        pendingRefresh = false;
                        recyclerView.setHasMore(true);
                        onLoadStateChanged(true, false);
                    }
                } else if (bean != null && bean.getData() != null && bean.getData().getResult() != null && bean.getData().getResult().size() > 0) {
                    // For example, 30 items plus a 10-item page gives lastCount 30 and
                    // notifyItemRangeInserted(30, 10).
                    lastCount = dataList.size();
                    delegate.onLoadSucceeded();
                    if (appendMode) {
                        appendData(bean.getData().getResult());
                    } else {
                        dataList.addAll(bean.getData().getResult());
                    }
                } else {
                    delegate.onLoadEmptyOrNoMore();
                    // 恢复原始数值
                    lastCount = dataList.size();
                }
                if (adapter != null) {
                    // Posted, so it runs after this callback and reads the final size and
                    // lastCount at that time.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // lastCount 0 means the list was rebuilt, so the whole set is
                            // invalidated, even when the rebuilt list is empty.
                            if (lastCount != dataList.size() || lastCount == 0) {
                                if (lastCount == 0) {
                                    recyclerView.getAdapter().notifyDataSetChanged();
                                } else {
                                    recyclerView.getAdapter().notifyItemRangeInserted(lastCount, dataList.size() - lastCount);
                                }
                            }
                        }
                    });
                }
                // Decided immediately, before the posted notification runs; the listener sees the
                // same result as the layout.
                if (dataList == null || dataList.isEmpty() || adapter == null) {
                    delegate.requireView(ViewIds.empty_relative_layout).setVisibility(View.VISIBLE);
                    if (emptyListener != null) {
                        emptyListener.onEmptyStateChanged(true);
                    }
                } else {
                    delegate.requireView(ViewIds.empty_relative_layout).setVisibility(View.GONE);
                    if (emptyListener != null) {
                        emptyListener.onEmptyStateChanged(false);
                    }
                }
                // Passes true for every successful response, empty pages included.
                onLoadComplete(true);
            }
        };
    }

    @Override
    protected Class<ListDelegate> getDelegateClass() {
        // Returns a class literal; the observer built in the constructor does not depend on it.
        return ListDelegate.class;
    }

    /**
     * 初始化设置adapter
     * {@link #dataList}
     */
    protected abstract RecyclerView.Adapter createAdapter();


    /**
     * 是否是刷新模式
     */
    protected abstract boolean isRefreshMode();

    @Override
    public void lazyInit(@Nullable Bundle savedInstanceState) {
        super.lazyInit(savedInstanceState);
        // The first load happens when lazyInit runs, not when the fragment is created.
        onLoadStateChanged(true, false);
    }

    @Override
    protected void initView(View view) {
        // super.initView runs the delegate's setup hook, which finds these views too; here they
        // fill the fragment's own fields.
        super.initView(view);
        baseLayout = delegate.requireView(ViewIds.base_relative_layout);
        titleBar = delegate.requireView(ViewIds.title_bar_view);
        refreshLayout = delegate.requireView(ViewIds.pull_refresh_layout);
        recyclerView = delegate.requireView(ViewIds.load_more_recycler_view);
        // Paging starts enabled, so the first scroll to the end can request a page.
        recyclerView.setHasMore(true);
        // The list fragment hides the delegate's title bar with GONE, so it takes no space.
        delegate.setTitleBarVisible(false);
    }

    /**
     * 避免重复 叠加数据
     */
    public void appendData(Collection<T> data) {
        // Duplicates are found by equals with a full scan for each item; repeats inside data are
        // kept only once.
        if (dataList != null && data != null && !data.isEmpty()) {
            for (T o : data) {
                if (!dataList.contains(o)) {
                    dataList.add(o);
                }
            }
        }
    }

    public interface EmptyStateListener {
        void onEmptyStateChanged(boolean isEmpty);
    }

    public void setEmptyStateListener(EmptyStateListener listener) {
        // Passing null stops the notifications.
        emptyListener = listener;
    }

    /***
     * 接口请求完成时回调，成功为true，失败为false
     */
    protected void onLoadComplete(boolean isRefresh) {
    }

    @Override
    protected void initData() {
        super.initData();
        // Uses the recyclerView found in initView, and from here on the result callbacks post
        // adapter notifications.
        adapter = createAdapter();
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            //滚动
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
        recyclerView.setOnLoadMoreListener(new LoadMoreRecyclerView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                onLoadStateChanged(false, false);
            }
        });
        refreshLayout.setOnRefreshListener(new PullRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Paging is turned back on before the request, so a list that reached its end can
                // load pages again after a refresh.
                recyclerView.setHasMore(true);
                onLoadStateChanged(true, false);
            }

            @Override
            public void onPull(float percent) {

            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Removes pending notifications, which use recyclerView, once the view is destroyed.
        handler.removeCallbacksAndMessages(null);
    }
}
