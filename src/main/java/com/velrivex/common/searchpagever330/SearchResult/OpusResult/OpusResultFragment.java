package com.velrivex.common.searchpagever330.SearchResult.OpusResult;

import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import app.res2.LayoutRes;
import app.res2.ViewIds;

import com.velrivex.common.base.BaseFragment;
import com.velrivex.common.bean.OpusListInfo;
import com.velrivex.common.minepage.adapter.StaggerGridLayoutAdapter;
import com.velrivex.ctrls.LoadMoreRecyclerView;
import com.velrivex.ctrls.WrapperStaggeredGridLayoutManager;
import com.velrivex.ctrls.itemdecoration.StaggerItemDecoration;
import com.velrivex.ctrls.statusview.Status;
import com.velrivex.ctrls.statusview.StatusParams;
import com.velrivex.ctrls.statusview.StatusView;
import com.velrivex.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Two-column staggered list of opus results with paging. page and loading together stop requests
 * from overlapping.
 */
public class OpusResultFragment extends BaseFragment implements OpusResultView {

    LoadMoreRecyclerView recyclerView;
    private StaggerGridLayoutAdapter adapter;
    private WrapperStaggeredGridLayoutManager layoutManager;
    private ArrayList<OpusListInfo> opusList;
    OpusResultPresenter presenter;
    int page = 1;
    /**
     * Set when a request starts and cleared only in showOpusList or showLoading. Until one of them
     * runs, load-more is ignored and a new search replaces the pending request.
     */
    boolean loading = false;
    String keyword;
    StatusView statusView;

    ConstraintLayout noResultView;

    @Override
    protected void initView(View rootView) {
        opusList = new ArrayList<>();
        StaggerItemDecoration itemDecoration;
        recyclerView = (LoadMoreRecyclerView)rootView.findViewById(ViewIds.popular_user_recycler_view);
        // Guard so a second initView on the same RecyclerView does not stack a second decoration
        // and double the gaps.
        if (recyclerView.getItemDecorationCount() == 0) {
            itemDecoration =
                    new StaggerItemDecoration(
                            CommonUtils.scaleByDensity(16),
                            CommonUtils.scaleByDensity(32),
                            CommonUtils.scaleByDensity(24),
                            CommonUtils.scaleByDensity(16), CommonUtils.scaleByDensity(16));
            recyclerView.addItemDecoration(itemDecoration);
        }
        layoutManager = new WrapperStaggeredGridLayoutManager(2, WrapperStaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);

        adapter = new StaggerGridLayoutAdapter(attachedContext, opusList, 215, hashCode());
        recyclerView.setAdapter(adapter);
        // Starts with no footer spinner and paging off. showOpusList turns paging on once results
        // arrive.
        recyclerView.finishLoading();
        recyclerView.setHasMore(false);

        // Must exist before the keyword check below, because search returns early while the
        // presenter is null.
        presenter = new OpusResultLoader(getContext());
        presenter.setLoadingView(this);


        // 初始化状态UI
        statusView = rootView.findViewById(ViewIds.search_result_opus_stateview);
        statusView.setVisibility(View.VISIBLE);
        StatusParams errorParams = statusView.getErrorParams();
        errorParams.setContainerTopMargin(CommonUtils.scaleByScreenWidth(450));
        statusView.setErrorView(errorParams);
        StatusParams loadingViewParams = statusView.getLoadingParams();
        loadingViewParams.setContainerTopMargin(CommonUtils.scaleByScreenWidth(450));
        statusView.setLoadingView(loadingViewParams);
        statusView.setCurrentStatus(Status.LOADING);

        noResultView = rootView.findViewById(ViewIds.search_opus_no_result);

        // Searches a keyword that was set before the view existed. setKeyword has already reset
        // page to 1.
        if (!TextUtils.isEmpty(keyword)) {
            search(keyword);
        }
        // Posted so the footer refresh runs on a later main-thread message, after initView has
        // returned.
        recyclerView.postDelayed(new Runnable() {
            @Override
            public void run() {
                recyclerView.refreshFooter();
            }
        },1);
    }

    public void setKeyword(String keyword) {
        page = 1;
        this.keyword = keyword;
    }

    @Override
    protected void initData() {

        recyclerView.setOnLoadMoreListener(new LoadMoreRecyclerView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadNextPage(false);
            }
        });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                CommonUtils.hideKeyboard(getActivity());
                // This call fills one slot per span, so the array size 2 matches the two spans set
                // in initView.
                int[] firstPositions = new int[2];
                layoutManager.findFirstCompletelyVisibleItemPositions(firstPositions);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // When scrolling stops with item 1 first fully visible in either column, all
                    // item decorations are recomputed.
                    if (firstPositions[0] == 1 || firstPositions[1] == 1) {
                        recyclerView.invalidateItemDecorations();
                    }
                }

            }
        });

        statusView.setOnErrorClickListener(new StatusView.ErrorClickListener() {
            @Override
            public void onRetry() {
                // Retries the current keyword. After a failed load-more, the page after the ones
                // shown is requested again and the pages already shown are kept.
                if (!opusList.isEmpty()) {
                    loadNextPage(true);
                } else {
                    search(keyword);
                }
            }
        });
    }

    /**
     * Ignored while a request is in flight or before any keyword is set. page is bumped before the
     * call, so after page 1 the request asks for page 2. showStatus shows the loading state first.
     */
    private void loadNextPage(boolean showStatus) {
        if (!loading && !TextUtils.isEmpty(keyword)) {
            loading = true;
            page++;
            if (showStatus) {
                statusView.setCurrentStatus(Status.LOADING);
            }
            presenter.loadPage(keyword,page);
        }
    }

    @Override
    public void showOpusList(List<OpusListInfo> result) {
        // 初始化状态UI
        statusView.setCurrentStatus(Status.COMPLETE);
        recyclerView.setVisibility(View.VISIBLE);
        recyclerView.finishLoading();
        // A non-empty page is appended and paging stays on. An empty page 1 shows the no-result
        // view. An empty later page ends paging.
        if (result != null && result.size() > 0) {
            // 追加数据
            opusList.addAll(result);
            recyclerView.setHasMore(true);
        } else if (page == 1) {
            noResultView.setVisibility(View.VISIBLE);
            opusList.clear();
        } else {
            recyclerView.setHasMore(false);
        }
        recyclerView.getAdapter().notifyDataSetChanged();
        loading = false;
    }

    /**
     * Called on a failed response. Shows the error state, steps page back from a failed load-more
     * and frees loading so retry or load-more can run again.
     */
    @Override
    public void showLoading() {
        if (loading && page > 1) {
            page--;
        }
        statusView.setCurrentStatus(Status.ERROR);
        // 通知loadmore控件，内容加载完成
        loading = false;
        recyclerView.finishLoading();
    }

    @Override
    public void hideLoading() {

    }

    @Override
    public void showMessage(String message) {

    }

    @Override
    protected Object getLayout() {
        return LayoutRes.fragment_search_opus_result;
    }

    /**
     * Does nothing before initView has created the presenter. A pending request is dropped by
     * replacing the presenter. Clears the list and hides both list and no-result views until a
     * reply arrives. Callers reset page with setKeyword first.
     */
    public void search(String keyword) {
        if (presenter == null) return;
        if (loading) {
            presenter.dispose();
            presenter = new OpusResultLoader(getContext());
            presenter.setLoadingView(this);
        }
        loading = true;
        this.keyword = keyword;
        opusList.clear();
        recyclerView.getAdapter().notifyDataSetChanged();
        presenter.loadPage(keyword,page);
        statusView.setCurrentStatus(Status.LOADING);
        recyclerView.setVisibility(View.GONE);
        noResultView.setVisibility(View.GONE);
    }

    /**
     * presenter is assigned only in initView, so this assumes the view was created.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        presenter.dispose();
    }
}
