/*
 * Abstract list activity that loads pages through onLoadStateChanged and shows them with a
 * subclass adapter inside a ListDelegate layout. handleIntent starts the first load as a refresh,
 * pull-to-refresh requests another refresh, and the recycler's load-more callback requests a
 * non-refresh load. dataCallback consumes results holding a List. isRefreshMode decides whether a
 * response replaces dataList or extends it, lastCount records the size before the change, and a
 * posted runnable turns that into a full or a ranged adapter notification. A second observer built
 * in the constructor applies IListWrapper results to objectList by the same rules. initViews uses
 * views looked up in initData, so initData must run first.
 */
package com.velrivex.common.themvp.refreshloadmorelist;

import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.res2.StringRes2;
import app.res2.ViewIds;

import com.velrivex.common.bean.BaseModel;
import com.velrivex.common.bean.IListWrapper;
import com.velrivex.common.observer.BaseModelObserver;
import com.velrivex.common.themvp.presenter.ActivityPresenter;
import com.velrivex.ctrls.LoadMoreRecyclerView;
import com.velrivex.ctrls.TitleBarView;
import com.velrivex.ctrls.pulluptorefresh.PullRefreshLayout;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * 包含标题栏的集成下拉刷新 上拉加载更多 的activity
 */
public abstract class MainListActivity<T> extends ActivityPresenter<ListDelegate> implements RefreshLoadMoreListener {
    /**
     * The shown code only clears and fills this list in place and never replaces it, so an adapter
     * holding the reference sees every change.
     */
    protected List<T> dataList = new ArrayList<>();
    /**
     * Raw list filled from IListWrapper results; its elements are whatever getList returns.
     */
    protected List objectList = new ArrayList<>();
    protected RecyclerView.Adapter adapter;
    /**
     * The no-argument Handler binds to the looper of the constructing thread, the main thread for
     * an activity the system creates.
     */
    protected Handler handler = new Handler();

    protected TitleBarView titleBar;
    protected View titleDivider;
    protected PullRefreshLayout refreshLayout;
    protected LoadMoreRecyclerView recyclerView;

    /** 下拉刷新下 在请求刷新期间，又有新的刷新操作 */
    private boolean pendingRefresh = false;
    /** 是否继续叠加数据 */
    private boolean appendMode = false;

    // 处理后的改变大小
    private int lastCount = 0;

    /**
     * 获取列表数据回掉
     */
    protected BaseModelObserver<List<T>> dataCallback = new BaseModelObserver<List<T>>(this) {
        // Shows the server message, or a generic network error when the message is empty, then
        // ends refresh and load-more and calls onLoadComplete with false; items already loaded
        // stay in the list.
        @Override
        protected void onFailed(List<T> list, int code, String msg) {
            if (TextUtils.isEmpty(msg)) {
                delegate.showToast(getString(StringRes2.network_error_and_check));
            } else {
                delegate.showToast(msg);
            }
            delegate.onLoadFailed();
            // The empty layout appears only when there is nothing to show or no adapter yet, so a
            // failed later page keeps a filled list visible.
            if (dataList == null || dataList.isEmpty() || adapter == null) {
                delegate.requireView(ViewIds.empty_relative_layout).setVisibility(View.VISIBLE);
            } else {
                delegate.requireView(ViewIds.empty_relative_layout).setVisibility(View.GONE);
            }
            onLoadComplete(false);
        }

        // One of three cases applies: a refresh rebuilds the list, a non-empty later page extends
        // it, or an empty or missing later page ends paging. Each case sets lastCount for the
        // posted notification.
        @Override
        protected void handleSuccess(BaseModel<List<T>> bean) throws Exception {
            // A refresh rebuilds the list, and lastCount 0 makes the posted runnable call
            // notifyDataSetChanged. If the refreshed list is empty too, both counts are 0 and
            // notifyDataSetChanged is still called.
            if (isRefreshMode()) {
                lastCount = 0;
                dataList.clear();
                // A null bean, data or result counts the same as an empty result: the list stays
                // cleared and onLoadEmptyOrNoMore turns paging off.
                if (bean != null && bean.getData() != null && bean.getData().getResult() != null && bean.getData().getResult().size() > 0) {
                    delegate.onLoadSucceeded();
                    dataList.addAll(bean.getData().getResult());
                    // Turns paging back on in case an earlier empty page had switched it off.
                    recyclerView.setHasMore(true);
                } else {
                    delegate.onLoadEmptyOrNoMore();
                }
                // When pendingRefresh is set, the result just applied is followed straight away by
                // another refresh load, with paging re-enabled and the flag cleared beforehand.
                if (pendingRefresh) {
                    pendingRefresh = false;
                    recyclerView.setHasMore(true);
                    onLoadStateChanged(true, false);
                }
            } else if (bean != null && bean.getData() != null && bean.getData().getResult() != null && bean.getData().getResult().size() > 0) {
                // Size before the page is added: with 20 items and a 10-item page, lastCount is 20
                // and the runnable calls notifyItemRangeInserted(20, 10).
                lastCount = dataList.size();
                delegate.onLoadSucceeded();
                // In appendMode, items already present by equals are skipped, so the inserted
                // range counts only new items; a page of 10 with 3 duplicates gives a range of 7.
                if (appendMode) {
                    appendData(bean.getData().getResult());
                } else {
                    dataList.addAll(bean.getData().getResult());
                }
            } else {
                // No more pages: lastCount is set to the current size, so the runnable posts no
                // change unless the list is empty.
                delegate.onLoadEmptyOrNoMore();
                // 恢复原始数值
                lastCount = dataList.size();
            }
            // Until initViews assigns an adapter nothing is notified, though dataList is still
            // updated.
            if (adapter != null) {
                // The runnable reads lastCount and the list size when it runs, not when it is
                // posted, so it reflects every change made in this callback.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Equal non-zero counts mean nothing changed. A lastCount of 0 means the list
                        // was rebuilt, so the whole data set is invalidated.
                        if (lastCount != dataList.size() || lastCount == 0) {
                            if (lastCount == 0) {
                                // Goes through the recycler's current adapter, not the adapter
                                // field.
                                recyclerView.getAdapter().notifyDataSetChanged();
                            } else {
                                // The range starts at the old end, and its length is the number of
                                // items actually added.
                                recyclerView.getAdapter().notifyItemRangeInserted(lastCount, dataList.size() - lastCount);
                            }
                        }
                    }
                });
            }
            // The empty layout is switched right away, before the posted notification runs.
            if (dataList == null || dataList.isEmpty() || adapter == null) {
                delegate.requireView(ViewIds.empty_relative_layout).setVisibility(View.VISIBLE);
            } else {
                delegate.requireView(ViewIds.empty_relative_layout).setVisibility(View.GONE);
            }
            // Passes true even for empty pages; only onFailed passes false.
            onLoadComplete(true);
        }
    };

    /**
     * Builds an observer for results whose payload is an IListWrapper; its list fills objectList
     * under the same refresh, append and notification rules as dataCallback, and failures show the
     * same message and empty state.
     */
    public MainListActivity() {
        /*
         * 获取列表数据回掉
         * 结果为IListWrapper，回调结果需要把IListWrapper提取出来
         */
        new BaseModelObserver<T>(this) {
            @Override
            protected void onFailed(T list, int code, String msg) {
                if (TextUtils.isEmpty(msg)) {
                    delegate.showToast(getString(StringRes2.network_error_and_check));
                } else {
                    delegate.showToast(msg);
                }
                delegate.onLoadFailed();
                if (objectList == null || objectList.isEmpty() || adapter == null) {
                    delegate.requireView(ViewIds.empty_relative_layout).setVisibility(View.VISIBLE);
                } else {
                    delegate.requireView(ViewIds.empty_relative_layout).setVisibility(View.GONE);
                }
                onLoadComplete(false);
            }

            @Override
            protected void handleSuccess(BaseModel<T> bean) throws Exception {
                if (isRefreshMode()) {
                    lastCount = 0;
                    objectList.clear();
                    // Data counts as present only if the result is an IListWrapper with a
                    // non-empty list; any other result type is handled as empty.
                    if (bean != null && bean.getData() != null && bean.getData().getResult() != null
                            && bean.getData().getResult() instanceof IListWrapper
                            && !(bean.getData().getResult() instanceof IListWrapper && ((IListWrapper) bean.getData().getResult()).getList().isEmpty())) {
                        delegate.onLoadSucceeded();
                        objectList.addAll(((IListWrapper) bean.getData().getResult()).getList());
                        recyclerView.setHasMore(true);
                    } else {
                        delegate.onLoadEmptyOrNoMore();
                    }
                    if (pendingRefresh) {
                        pendingRefresh = false;
                        recyclerView.setHasMore(true);
                        onLoadStateChanged(true, false);
                    }
                } else if (bean.getData().getResult() != null && bean.getData().getResult() instanceof IListWrapper
                        && !(bean.getData().getResult() instanceof IListWrapper && ((IListWrapper) bean.getData().getResult()).getList().isEmpty())) {
                    // Size before the page, used as the start of the inserted range.
                    lastCount = objectList.size();
                    delegate.onLoadSucceeded();
                    if (appendMode) {
                        // appendData adds the new items to both dataList and objectList, each with
                        // its own duplicate check.
                        appendData(((IListWrapper) bean.getData().getResult()).getList());
                    } else {
                        objectList.addAll(((IListWrapper) bean.getData().getResult()).getList());
                    }
                } else {
                    delegate.onLoadEmptyOrNoMore();
                    // 恢复原始数值
                    lastCount = objectList.size();
                }
                if (adapter != null) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // A notification is sent only when the size changed; for example,
                            // lastCount 0 with 15 items gives notifyDataSetChanged, and lastCount
                            // 15 with 25 items gives notifyItemRangeInserted(15, 10).
                            if (lastCount != objectList.size()) {
                                if (lastCount == 0) {
                                    recyclerView.getAdapter().notifyDataSetChanged();
                                } else {
                                    recyclerView.getAdapter().notifyItemRangeInserted(lastCount, objectList.size() - lastCount);
                                }
                            }
                        }
                    });
                }
                if (objectList == null || objectList.isEmpty() || adapter == null) {
                    delegate.requireView(ViewIds.empty_relative_layout).setVisibility(View.VISIBLE);
                } else {
                    delegate.requireView(ViewIds.empty_relative_layout).setVisibility(View.GONE);
                }
                onLoadComplete(true);
            }
        };
    }

    @Override
    protected Class<ListDelegate> getDelegateClass() {
        // Returns a class literal because the superclass constructor calls this before this
        // class's fields are set.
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
    public void handleIntent(Intent intent) {
        super.handleIntent(intent);
        // Starts the first load with the same call that pull-to-refresh makes.
        onLoadStateChanged(true, false);
    }

    /**
     * 避免重复 叠加数据
     */
    public void appendData(Collection<T> data) {
        // contains uses equals and scans the whole list, so each incoming item costs one pass;
        // repeats inside data itself are also kept only once.
        if (dataList != null && data != null && !data.isEmpty()) {
            for (T o : data) {
                if (!dataList.contains(o)) {
                    dataList.add(o);
                }
            }
        }

        // The same incoming items go into objectList under its own duplicate check, so one call
        // can grow both lists.
        if (objectList != null && data != null && !data.isEmpty()) {
            for (T o : data) {
                if (!objectList.contains(o)) {
                    objectList.add(o);
                }
            }
        }
    }


    /***
     * 接口请求完成时回调，成功为true，失败为false
     */
    protected void onLoadComplete(boolean isRefresh) {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops pending adapter notifications so none runs after the activity is gone.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void initViews() {
        super.initViews();

        // createAdapter is called once here; until then the adapter field is null, which stops the
        // result callbacks from posting notifications.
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
        // Reaching the end of the list asks for a non-refresh load, which dataCallback adds after
        // the existing items.
        recyclerView.setOnLoadMoreListener(new LoadMoreRecyclerView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                onLoadStateChanged(false, false);
            }
        });
        // The title bar's back button simply finishes the activity.
        titleBar.setOnBackBtnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        refreshLayout.setOnRefreshListener(new PullRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                onLoadStateChanged(true, false);
            }

            @Override
            public void onPull(float percent) {
            }
        });

    }

    @Override
    public void initData() {
        super.initData();
        // super.initData has already run the delegate's setup hook, which finds these views too;
        // these lookups fill the activity's own fields for initViews and the callbacks.
        titleBar = delegate.requireView(ViewIds.title_bar_view);
        titleBar.setBackgroundColor(0xffFAFAFA);
        refreshLayout = delegate.requireView(ViewIds.pull_refresh_layout);
        recyclerView = delegate.requireView(ViewIds.load_more_recycler_view);
        titleDivider = delegate.requireView(ViewIds.title_divider);
        // Opaque ARGB divider color; the divider is then made visible explicitly.
        titleDivider.setBackgroundColor(0xffE5E5E5);
        titleDivider.setVisibility(View.VISIBLE);
    }
}
