/*
 * Shows a paged list of hot topics in a load-more RecyclerView with a status overlay, and reports
 * the server's title to a parent listener. onPreInit creates the presenter and requests a refresh
 * of page 1. A refresh success appends data and then loads the current page, while a refresh
 * failure loads that page directly. Reaching the list end advances page and loads the next one,
 * guarded by the loading flag, and showLoading rolls page back on failure. The adapter holds this
 * same hotTopics list, so every change to it must be followed by a notify call.
 */
package com.velrivex.common.searchpagever330.searchMain.HotTopic;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.res2.LayoutRes;
import app.res2.ViewIds;

import com.velrivex.common.base.BaseFragment;
import com.velrivex.common.bean.search.HotTopicInfo;
import com.velrivex.ctrls.LoadMoreRecyclerView;
import com.velrivex.ctrls.statusview.Status;
import com.velrivex.ctrls.statusview.StatusParams;
import com.velrivex.ctrls.statusview.StatusView;
import com.velrivex.utils.CommonUtils;

import java.util.ArrayList;

public class HotTopicFragment extends BaseFragment implements HotTopicView {

    LoadMoreRecyclerView recyclerView;
    StatusView statusView;
    HotTopicListAdapter adapter;

    /**
     * This is the same list instance the adapter reads. It is cleared on page 1 and on reload, and
     * appended to on later pages.
     */
    ArrayList<HotTopicInfo.HotTopic> hotTopics;
    HotTopicPresenter presenter;

    /**
     * Number of the newest requested page. It starts at 1, is incremented before each load-more
     * and is decremented in showLoading while above 1.
     */
    int page = 1;
    /**
     * True while a load-more request is outstanding, so repeated end-of-list callbacks do not send
     * extra requests. Every success or failure callback clears it.
     */
    boolean loading = false;

    HotTopicCallback listener;

    /**
     * The listener gets whether hotTopics holds any topic, and success alone picks COMPLETE or
     * ERROR for the status view. So an empty or failed page after earlier data still reports true
     * to the listener.
     */
    private void notifyListener(boolean success, String title) {
        if (listener != null) {
            listener.onResult(hotTopics.size() > 0, title);
        }
        updateStatus(success);
    }

    private void updateStatus(boolean success) {
        statusView.setCurrentStatus(success
                ? Status.COMPLETE
                : Status.ERROR);
    }

    /**
     * Falls back to a plain load, whose result arrives through onLoadSuccess or showLoading.
     */
    @Override
    public void onRefreshFailed() {
        // 刷新失败,改为加载当前页数据
        presenter.loadPage(page);
    }

    @Override
    protected void initView(View view) {
        // Created before the adapter so the fragment and the adapter share one list instance.
        hotTopics = new ArrayList<>();

        recyclerView = (LoadMoreRecyclerView) view.findViewById(ViewIds.popular_user_recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new HotTopicListAdapter(getContext(), hotTopics, this.hashCode());
        recyclerView.setAdapter(adapter);

        // Deferred to a later main-thread pass rather than run during initView.
        recyclerView.postDelayed(new Runnable() {
            @Override
            public void run() {
                recyclerView.startLoading();
            }
        }, 1);

        statusView = (StatusView) view.findViewById(ViewIds.search_main_stateview);
        statusView.setVisibility(View.VISIBLE);

        // The error and loading containers get the same screen-width-scaled top margin. The view
        // starts in LOADING until a result reaches updateStatus.
        StatusParams errorParams = statusView.getErrorParams();
        errorParams.setContainerTopMargin(CommonUtils.scaleByScreenWidth(450));
        statusView.setErrorView(errorParams);

        StatusParams loadingParams = statusView.getLoadingParams();
        loadingParams.setContainerTopMargin(CommonUtils.scaleByScreenWidth(450));
        statusView.setLoadingView(loadingParams);
        statusView.setCurrentStatus(Status.LOADING);
    }

    @Override
    public void onLoadSuccess(HotTopicInfo hotTopicInfo) {
        // Cleared before the null check so a null result still re-enables load-more.
        loading = false;
        recyclerView.finishLoading();
        // A null result leaves the list, the status view and the listener untouched.
        if (hotTopicInfo == null) {
            return;
        }
        // Page 1 replaces the list, which happens on the first load, on reload and on the load
        // after a refresh. Later pages append.
        if (page == 1) {
            hotTopics.clear();
        }
        // A non-empty page keeps load-more on and an empty page turns it off. The end is only
        // detected by a request that returns nothing.
        if (hotTopicInfo.list.size() > 0) {
            hotTopics.addAll(hotTopicInfo.list);
            recyclerView.setHasMore(true);
        } else {
            recyclerView.setHasMore(false);
        }
        recyclerView.getAdapter().notifyDataSetChanged();
        notifyListener(true, hotTopicInfo.title);
    }

    public void setListener(HotTopicCallback listener) {
        this.listener = listener;
    }

    @Override
    public void onRefreshSuccess(HotTopicInfo hotTopicInfo) {
        loading = false;
        // rv finishLoad
        recyclerView.finishLoading();
        if (hotTopicInfo == null) {
            return;
        }
        // 设置集合数据，更新ui
        if (hotTopicInfo.list.size() > 0) {
            // Nothing is cleared here. While page is still 1, the loadPage call that follows
            // clears and refills the list in onLoadSuccess.
            hotTopics.addAll(hotTopicInfo.list);
            recyclerView.setHasMore(true);
        } else {
            recyclerView.setHasMore(false);
        }
        recyclerView.getAdapter().notifyDataSetChanged();
        // 刷新成功后，加载当前页数据
        presenter.loadPage(page);
        // The listener and status view are updated here and again when the follow-up load returns
        // through onLoadSuccess.
        notifyListener(true, hotTopicInfo.title);
    }

    @Override
    protected void onPreInit() {
        super.onPreInit();
        // The presenter is created and the first request is sent here. Its callbacks use
        // recyclerView and statusView, which initView sets up.
        presenter = new HotTopicPresenter(getContext());
        presenter.setLoadingView(this);
        presenter.refreshPage(page);
    }

    @Override
    protected void initData() {
        recyclerView.setOnLoadMoreListener(new LoadMoreRecyclerView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                if (!loading) {
                    loading = true;
                    // page is advanced before the request. If the request fails, showLoading
                    // decrements it, e.g. a failed page 3 returns page to 2, so the next scroll
                    // asks for 3 again.
                    int nextPage = ++page;
                    presenter.loadPage(nextPage);
                }
            }
        });

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Any change of scroll state, including settling to idle, hides the soft keyboard.
                CommonUtils.hideKeyboard(getActivity());
            }
        });

        statusView.setOnErrorClickListener(new StatusView.ErrorClickListener() {
            @Override
            public void onRetry() {
                // Retrying from the error view restarts from page 1 through reload.
                reload();
            }
        });
    }

    @Override
    protected Object getLayout() {
        return LayoutRes.fragment_search_popular_user;
    }

    @Override
    public void showMessage(String message) {

    }

    @Override
    public void showLoading() {
        // The presenter calls this when a page load does not succeed. It clears the in-flight
        // flag, stops the spinner and shows the error status. page is rolled back to retry it.
        loading = false;
        // page 1 is never decremented, so the next attempt still targets page 1. For later pages
        // the value drops by one, e.g. 4 becomes 3.
        if (page == 1) {
            recyclerView.startLoading();
        }
        if (page > 1) {
            page--;
        }
        recyclerView.finishLoading();
        // An empty title with false makes the status view show ERROR. The listener still reports
        // whether earlier topics remain in the list.
        notifyListener(false,"");
    }

    @Override
    public void hideLoading() {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        presenter.dispose();
    }

    /**
     * Restarts from page 1 with a plain load rather than a refresh, and creates the presenter
     * first if none exists. The list is emptied and the adapter notified first, so old rows
     * disappear before the response arrives.
     */
    public void reload() {
        if (presenter == null) {
            presenter = new HotTopicPresenter(getContext());
            presenter.setLoadingView(this);
        }
        // 先清空数据
        hotTopics.clear();
        adapter.notifyDataSetChanged();
        page = 1;
        // 开始加载数据
        presenter.loadPage(1);
    }

    /**
     * Tells the parent whether topics are shown and passes the title delivered with the result.
     */
    public interface HotTopicCallback {
        void onResult(boolean success, String title);
    }
}
