/*
 * Shows topic search results as a paged vertical list, fed by a presenter that fetches twenty at a
 * time. A search clears the list and fetches the stored page, and a load-more raises page and
 * appends. The presenter answers through showTopicList on success or showLoading on failure. The
 * loading flag and the page counter are the shared state: each request sets loading, each reply
 * clears it, and a failed later page rolls page back. A keyword given before the view exists is
 * kept and searched from initView.
 */
package com.velrivex.common.searchpagever330.SearchResult.TopicResult;

import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.res2.LayoutRes;
import app.res2.ViewIds;

import com.velrivex.common.base.BaseFragment;
import com.velrivex.common.bean.search.SearchTopicData;
import com.velrivex.ctrls.LoadMoreRecyclerView;
import com.velrivex.ctrls.statusview.Status;
import com.velrivex.ctrls.statusview.StatusParams;
import com.velrivex.ctrls.statusview.StatusView;
import com.velrivex.utils.CommonUtils;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class TopicResultFragment extends BaseFragment implements TopicResultView {

    LoadMoreRecyclerView recyclerView;

    /**
     * Replaced by a fresh loader whenever a search starts while a request is pending, so a late
     * reply to the old keyword is not delivered through it.
     */
    TopicResultPresenter presenter;
    String keyword;
    /**
     * Cleared only in showTopicList or showLoading. While it is true, load-more is ignored and a
     * new search replaces the pending request.
     */
    boolean loading;
    StatusView statusView;
    /**
     * 1-based page number of the last page requested. It is sent as is by search and raised by one
     * before each load-more.
     */
    int page = 1;

    /**
     * The adapter is given this list by reference. Every addAll or clear here must be followed by
     * notifyDataSetChanged.
     */
    ArrayList<SearchTopicData> topicList;
    TopicResultListAdapter adapter;

    ConstraintLayout noResultView;

    /**
     * The order matters. The list and adapter must exist before search clears and notifies them,
     * and the presenter must exist before search, which returns early while it is null.
     */
    @Override
    protected void initView(View rootView) {
        topicList = new ArrayList<>();

        recyclerView = (LoadMoreRecyclerView)rootView.findViewById(ViewIds.popular_user_recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new TopicResultListAdapter(getContext(),topicList);
        recyclerView.setAdapter(adapter);
        // The list starts with its footer idle and hasMore off, so no load-more fires before the
        // first page arrives.
        recyclerView.finishLoading();
        recyclerView.setHasMore(false);

        // 初始化状态UI
        statusView = rootView.findViewById(ViewIds.search_result_topic_stateview);
        statusView.setVisibility(View.VISIBLE);
        StatusParams errorParams = statusView.getErrorParams();
        errorParams.setContainerTopMargin(CommonUtils.scaleByScreenWidth(450));
        statusView.setErrorView(errorParams);
        StatusParams loadingViewParams = statusView.getLoadingParams();
        loadingViewParams.setContainerTopMargin(CommonUtils.scaleByScreenWidth(450));
        statusView.setLoadingView(loadingViewParams);
        statusView.setCurrentStatus(Status.LOADING);

        presenter = new TopicResultLoader(getContext());
        presenter.setLoadingView(this);

        noResultView = rootView.findViewById(ViewIds.search_topic_no_result);

        // Runs a keyword stored by setKeyword while this tab had no view yet.
        // SearchResultFragment's search call was skipped then because presenter was null.
        if (!TextUtils.isEmpty(keyword)) {
            search(keyword);
        }

        // The footer refresh is posted with a 1 ms delay so it runs after the current layout pass.
        recyclerView.postDelayed(new Runnable() {
            @Override
            public void run() {
                recyclerView.refreshFooter();
            }
        },1);

    }

    /**
     * Resets paging for a new keyword, so the search that follows asks for page 1.
     */
    public void setKeyword(String keyword) {
        page = 1;
        this.keyword = keyword;
    }

    /**
     * For example, page 2 returning 20 topics appends them to the page 1 items, and hasMore stays
     * on for another load-more.
     */
    @Override
    public void showTopicList(ArrayList<SearchTopicData> result) {
        // 初始化状态UI
        statusView.setCurrentStatus(Status.COMPLETE);
        recyclerView.setVisibility(View.VISIBLE);
        recyclerView.finishLoading();
        if (result != null && result.size() > 0) {
            recyclerView.setHasMore(true);
            topicList.addAll(result);
        } else if (page == 1) {
            noResultView.setVisibility(View.VISIBLE);
            topicList.clear();
        } else {
            recyclerView.setHasMore(false);
        }
        recyclerView.getAdapter().notifyDataSetChanged();
        // The flag is cleared last so load-more stays blocked until the list is updated.
        loading = false;
    }

    @Override
    protected void initData() {
        recyclerView.setOnLoadMoreListener(new LoadMoreRecyclerView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // A load-more is ignored while a request is pending or before any keyword is set.
                // With page 1 shown, page becomes 2 and page 2 is requested.
                if (!loading && !TextUtils.isEmpty(keyword)) {
                    loading = true;
                    page++;
                    presenter.loadPage(keyword,page);
                }
            }
        });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // The keyboard is hidden on every scroll state change, including the change back
                // to idle.
                CommonUtils.hideKeyboard(getActivity());
            }
        });

        statusView.setOnErrorClickListener(new StatusView.ErrorClickListener() {
            @Override
            public void onRetry() {
                // Starts over from page 1: the list is cleared and the first page fetched again,
                // so a failed load-more does not leave only the later page.
                page = 1;
                search(keyword);
            }
        });
    }

    /**
     * Failure handler. If a load-more for page 3 fails, page drops back to 2, so the next
     * load-more asks for page 3 again. A failed first search leaves page at 1.
     */
    @Override
    public void showLoading() {
        if (loading && page > 1) {
            page--;
        }
        loading = false;
        recyclerView.finishLoading();
        // The footer is refreshed here so it leaves its loading state after the failure.
        recyclerView.refreshFooter();
        statusView.setCurrentStatus(Status.ERROR);
    }

    /**
     * Does nothing before the presenter exists. A pending request is dropped by replacing the
     * presenter. Hides list and no-result views until the reply arrives.
     */
    public void search(String keyword) {
        // Before initView there is no presenter, and the keyword is only stored through
        // setKeyword.
        if (presenter == null) return;
        if (loading) {
            presenter.dispose();
            presenter = new TopicResultLoader(getContext());
            presenter.setLoadingView(this);
        }
        loading = true;
        this.keyword = keyword;
        // The previous keyword's rows are cleared at once, so they never show under the new
        // search.
        topicList.clear();
        recyclerView.getAdapter().notifyDataSetChanged();
        // page is not reset here. It comes from setKeyword or from the retry handler, which sets
        // it to 1 first.
        presenter.loadPage(keyword,page);
        statusView.setCurrentStatus(Status.LOADING);
        recyclerView.setVisibility(View.GONE);
        noResultView.setVisibility(View.GONE);

    }

    @Override
    public void hideLoading() {

    }

    @Override
    public void showMessage(String message) {

    }

    @Override
    protected Object getLayout() {
        return LayoutRes.fragment_search_topic_result;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Disposing stops any pending reply from reaching this fragment's views after destroy.
        presenter.dispose();
    }

}
