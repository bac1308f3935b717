/*
 * Shows a paged list of assistant items, with a status view covering the loading, error and
 * content states. handleIntent reads the latest_time extra, and initData binds the views, sets up
 * the list and asks AssistantPresenter for page 1. initViews wires the load-more, retry and back
 * actions. The presenter answers through showAssistants, showLoading or hideLoading, which update
 * assistantList, the refresh and load-more indicators, and the status view.
 */
package com.velrivex.common.chatlist.assistant;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import app.res2.LayoutRes;
import circle.app.res.StringRes;

import com.elnenor.communityplayer.util.SPUtils;
import com.velrivex.common.base.BaseActivity;
import com.velrivex.common.bean.news.AssistantBean;
import com.velrivex.common.chatlist.assistant.presenter.AssistantPresenter;
import com.velrivex.common.chatlist.assistant.presenter.AssistantView;
import com.velrivex.common.loader.ActivityLoader;
import com.velrivex.common.minepage.WrapperLinearLayoutManager;
import com.velrivex.ctrls.LoadMoreRecyclerView;
import com.velrivex.ctrls.TitleBarView;
import com.velrivex.ctrls.pulluptorefresh.PullRefreshLayout;
import com.velrivex.ctrls.statusview.Status;
import com.velrivex.ctrls.statusview.StatusView;
import com.velrivex.ctrls.statusview.StatusParams;
import com.velrivex.utils.StatusBarUtils;
import com.velrivex.utils.ToastDialogs;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AssistantActivity extends BaseActivity implements AssistantView {

    /**
     * Starts this screen through ActivityLoader by route id, passing the time as the latest_time
     * extra that handleIntent reads back.
     */
    public static void launch(Context context, long time) {
        HashMap<String, Object> param = new HashMap<>();
        param.put("latest_time", time);
        ActivityLoader.startActivity(context, "128000019", param);
    }

    /**
     * Handed to the adapter in initData; showAssistants replaces or extends it and then notifies
     * the recycler's adapter.
     */
    private List<AssistantBean> assistantList = new ArrayList<>();
    /**
     * Next page to request. It advances only after a non-empty page, so after page 1 arrives it is
     * 2. An empty or failed response leaves it unchanged, so a retry repeats the same page.
     */
    private int currentPage = 1;
    /**
     * Stays 0 when no extra was given, and then nothing is stored in showAssistants.
     */
    private Long latestTime = 0L;

    @BindView(3557)
    TitleBarView mTitleBarView;
    @BindView(3007)
    LoadMoreRecyclerView mLoadMoreRecyclerView;
    @BindView(3237)
    PullRefreshLayout mPullRefreshLayout;
    @BindView(3463)
    StatusView mStatusView;
    @BindView(2459)
    RelativeLayout mBaseRelativeLayout;
    private AssistantAdapter adapter;
    private AssistantPresenter presenter;

    @Override
    public void handleIntent(Intent intent) {
        super.handleIntent(intent);
        if (intent != null) {
            latestTime = intent.getLongExtra("latest_time", 0L);
        }
    }

    @Override
    public Object getLayout() {
        return LayoutRes.layout_common;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.dispose();
    }

    @Override
    public void showAssistants(List<AssistantBean> data) {
        // Runs on every delivered page, so the same nonzero latestTime is written again on each
        // load-more.
        if (latestTime != 0) {
            SPUtils.put(this, "assistant_timestap", latestTime);
        }
        // Both indicators are cleared before the data check, so an empty list still stops the
        // spinners.
        mLoadMoreRecyclerView.loadMoreComplete();
        mPullRefreshLayout.setRefreshing(false);
        if (data != null && data.size() > 0) {
            // Page 1 replaces the list and later pages append. Null or empty data changes nothing,
            // including currentPage.
            if (currentPage == 1) {
                assistantList.clear();
                assistantList.addAll(data);
                mLoadMoreRecyclerView.getAdapter().notifyDataSetChanged();
            } else {
                int index = assistantList.size();
                assistantList.addAll(data);
                // Only the appended range is announced. For example, with 10 rows present and 10
                // arriving, index is 10 and the insert covers 10 rows.
                mLoadMoreRecyclerView.getAdapter().notifyItemRangeInserted(index, assistantList.size() - index);
            }
            mStatusView.setCurrentStatus(Status.COMPLETE);
            currentPage++;
        }
    }


    @Override
    public void showMessage(String msg) {
        getContext();
        ToastDialogs.showToastText(this, msg);
    }

    /**
     * Called from the presenter's onResult. With no rows yet, the whole status view switches to
     * ERROR, whose retry reloads currentPage. With rows present, the list stays and only the
     * footer shows the error text.
     */
    @Override
    public void showLoading() {
        mPullRefreshLayout.setRefreshing(false);
        mLoadMoreRecyclerView.loadMoreComplete();
        if (assistantList.isEmpty()) {
            mStatusView.setCurrentStatus(Status.ERROR);
        } else {
            mStatusView.setCurrentStatus(Status.COMPLETE);
            mLoadMoreRecyclerView.setFooterErrorText("加载失败");
        }
    }

    /**
     * Called when a response has no items: setHasMore(false) marks the end of paging, while
     * already loaded rows stay visible.
     */
    @Override
    public void hideLoading() {
        mPullRefreshLayout.setRefreshing(false);
        mLoadMoreRecyclerView.loadMoreComplete();
        mLoadMoreRecyclerView.setHasMore(false);
        mStatusView.setCurrentStatus(Status.COMPLETE);
    }

    @Override
    public void initData() {
        // Must run first, because it fills every view field used below.
        ButterKnife.bind(this);
        // 设置沉浸状态栏
        StatusBarUtils.setStatusBarColor(this, Color.parseColor("#fafafa"));
        // 状态栏使用深色字体
        StatusBarUtils.setStatusBarDarkMode(this);
        mTitleBarView.setVisibility(View.VISIBLE);
        mTitleBarView.setBackgroundColor(Color.parseColor("#fafafa"));
        mTitleBarView.setTitle(getString(StringRes.str_assistant_title));
        mTitleBarView.setTitleTextSize(17.0f);
        mTitleBarView.setTitleColor(Color.parseColor("#333333"));
        mTitleBarView.setBackImgColor(Color.parseColor("#333333"));

        mPullRefreshLayout.setBackgroundColor(Color.parseColor("#f8f8f8"));
        mPullRefreshLayout.setNotPullDownRefresh(true);

        //设置缺省页面
        mStatusView.setDataView(mPullRefreshLayout);
        // Error and loading views are centered, and LOADING is shown until the first callback sets
        // COMPLETE or ERROR.
        StatusParams errorParams = mStatusView.getErrorParams();
        errorParams.setCentered(true);
        mStatusView.setErrorView(errorParams);
        StatusParams loadingParams = mStatusView.getLoadingParams();
        loadingParams.setCentered(true);
        mStatusView.setLoadingView(loadingParams);
        mStatusView.setCurrentStatus(Status.LOADING);

        LinearLayoutManager layoutManager = new WrapperLinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        mLoadMoreRecyclerView.setLayoutManager(layoutManager);
        adapter = new AssistantAdapter(this, assistantList);
        mLoadMoreRecyclerView.setAdapter(adapter);

        // setLoadingView must precede loadPage, which returns without requesting while no view is
        // set.
        presenter = new AssistantPresenter(this);
        presenter.setLoadingView(this);
        presenter.loadPage(currentPage);
    }

    @Override
    public void initViews() {
        mLoadMoreRecyclerView.setOnLoadMoreListener(new LoadMoreRecyclerView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                presenter.loadPage(currentPage);
            }
        });

        mStatusView.setOnErrorClickListener(new StatusView.ErrorClickListener() {
            @Override
            public void onRetry() {
                presenter.loadPage(currentPage);
            }
        });

        mTitleBarView.setOnBackBtnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
