/*
 * Shows a paged, pull-to-refresh list of recommended users, rendered by MoreRecomListAdapter and
 * loaded through MoreRecomPresenter. initData builds the views and starts in the loading state.
 * handleIntent creates the presenter and requests page 1, and initViews wires back, load-more,
 * refresh and retry to further loadPage calls. initViews reads fields assigned in initData, so
 * initData must run first. Results come back through showRecomList or onFailure, which share the
 * page counter and the recomList the adapter renders, while follow changes posted on EventBus are
 * written back into recomList by RefreshData.
 */
package com.velrivex.common.morerecommend;

import android.content.Context;
import android.content.Intent;
import android.util.TypedValue;
import android.view.View;

import app.res2.LayoutRes;
import app.res2.StringRes2;
import app.res2.ViewIds;

import com.velrivex.common.base.BaseActivity;
import com.velrivex.common.bean.MoreRecomBean;
import com.velrivex.common.event.EventMessage;
import com.velrivex.common.loader.ActivityLoader;
import com.velrivex.common.minepage.WrapperLinearLayoutManager;
import com.velrivex.common.morerecommend.adapter.MoreRecomListAdapter;
import com.velrivex.common.morerecommend.image.ImageLoader;
import com.velrivex.common.morerecommend.presenter.MoreRecomPresenter;
import com.velrivex.common.morerecommend.presenter.MoreRecomView;
import com.velrivex.common.network.DisposableManager;
import com.velrivex.common.topicpage.ListItemDecoration;
import com.velrivex.ctrls.LoadMoreRecyclerView;
import com.velrivex.ctrls.TitleBarView;
import com.velrivex.ctrls.pulluptorefresh.PullRefreshLayout;
import com.velrivex.ctrls.statusview.Status;
import com.velrivex.ctrls.statusview.StatusParams;
import com.velrivex.ctrls.statusview.StatusView;
import com.velrivex.framework.EventId;
import com.velrivex.utils.CommonUtils;
import com.velrivex.utils.StatusBarUtils;
import com.velrivex.utils.ToastDialogs;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 更多推荐列表
 */
public class MoreRecomActivity extends BaseActivity implements MoreRecomView {

    private PullRefreshLayout refreshLayout;
    private LoadMoreRecyclerView recyclerView;
    private TitleBarView titleBar;
    private ArrayList<MoreRecomBean.ListBean> recomList;
    private StatusView statusView;
    private MoreRecomPresenter presenter;
    /**
     * Last page requested: it starts at 1, goes up on each load-more and goes back down when that
     * load fails.
     */
    private int page = 1;

    public static void start(Context context) {
        ActivityLoader.startActivity(context, "1280099", new HashMap<>());
    }

    @Override
    public void initData() {
        EventBus.getDefault().register(this);
        StatusBarUtils.setStatusBarColor(this, 0xFFFAFAFA);
        StatusBarUtils.setStatusBarDarkMode(this);
        titleBar = findViewById(ViewIds.titleBar);
        titleBar.setTitle(getString(StringRes2.more_recommend_title));
        titleBar.setTitleSize(TypedValue.COMPLEX_UNIT_SP, 17.0F);
        titleBar.setBackgroundColor(0xFFFAFAFA);
        recyclerView = findViewById(ViewIds.recyclerView);
        WrapperLinearLayoutManager linearLayoutManager = new WrapperLinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);
        ListItemDecoration decoration = new ListItemDecoration(1, 1);
        decoration.setColor(0xFFF5F5F5);
        recyclerView.addItemDecoration(decoration);
        // The adapter keeps a reference to this same list instance, so every later update changes
        // it in place and then notifies the adapter rather than replacing it.
        recomList = new ArrayList<>();
        MoreRecomListAdapter adapter = new MoreRecomListAdapter(this, recomList, hashCode());
        recyclerView.setAdapter(adapter);
        refreshLayout = findViewById(ViewIds.pullRfresh);
        statusView = findViewById(ViewIds.status_view);
        statusView.setVisibility(View.VISIBLE);
        // The status view switches between refreshLayout and its loading or error layouts.
        statusView.setDataView(refreshLayout);
        StatusParams errorParams = statusView.getErrorParams();
        errorParams.setContainerTopMargin(CommonUtils.scaleByScreenWidth(450));
        statusView.setErrorView(errorParams);
        StatusParams loadingParams = statusView.getLoadingParams();
        loadingParams.setContainerTopMargin(CommonUtils.scaleByScreenWidth(450));
        statusView.setLoadingView(loadingParams);
        // Loading stays on screen until the first response reaches showRecomList or onFailure.
        statusView.setCurrentStatus(Status.LOADING);
    }

    /**
     * Handles follow changes from anywhere, including the adapter's own posts, with args[0] as the
     * user id and args[1] as the new state. Only the first row with a matching id is touched. A
     * state other than "follow" or "none", such as "both", leaves follow_state as it was but still
     * rebinds that row.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void RefreshData(EventMessage eventMessage) {
        if (eventMessage.getEventId() == EventId.CHANGE_FOLLOW) {
            String user_id = (String) eventMessage.getArgs()[0];
            String state = (String) eventMessage.getArgs()[1];
            for (int i = 0; i < recomList.size(); i++) {
                String id = recomList.get(i).getUser_info().user_id;
                if (user_id.equals(id)) {
                    if (state.equals("follow")) {
                        recomList.get(i).getUser_info().follow_state = "follow";
                    } else if (state.equals("none")) {
                        recomList.get(i).getUser_info().follow_state = "none";
                    }
                    recyclerView.getAdapter().notifyItemChanged(i);
                    break;
                }
            }
        }
    }

    @Override
    public void handleIntent(Intent intent) {
        super.handleIntent(intent);
        presenter = new MoreRecomPresenter(this);
        presenter.setLoadingView(this);
        // First request is for page 1, and showRecomList clears the list before adding its rows.
        presenter.loadPage(page);
    }

    @Override
    public void initViews() {
        titleBar.setOnBackBtnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MoreRecomActivity.this.finish();
            }
        });
        recyclerView.setOnLoadMoreListener(new LoadMoreRecyclerView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Caps paging at six pages. From page 5 a load-more requests page 6, and the next
                // load-more at page 6 stops the spinner and turns off loading instead of
                // requesting page 7.
                if(page<6){
                    page++;
                    presenter.loadPage(page);
                }else {
                    recyclerView.finishLoadMore();
                    recyclerView.setHasMore(false);
                }
            }
        });

        refreshLayout.setOnRefreshListener(new PullRefreshLayout.OnRefreshListener() {
            @Override
            public void onPull(float percent) {

            }

            @Override
            public void onRefresh() {
                // Re-enables load-more, which an empty page or the page cap may have turned off,
                // and ends any pending load-more spinner. It then restarts at page 1 so
                // showRecomList replaces the old rows.
                recyclerView.setHasMore(true);
                refreshLayout.setRefreshing(true);
                recyclerView.finishLoadMore();
                page = 1;
                presenter.loadPage(page);
            }
        });

        statusView.setOnErrorClickListener(new StatusView.ErrorClickListener() {
            @Override
            public void onRetry() {
                // Same reset as pull-to-refresh, started from the error screen.
                recyclerView.setHasMore(true);
                refreshLayout.setRefreshing(true);
                recyclerView.finishLoadMore();
                page = 1;
                presenter.loadPage(page);
            }
        });
    }

    @Override
    public Object getLayout() {
        return LayoutRes.activity_more_recommend;
    }

    @Override
    public void showRecomList(List<MoreRecomBean.ListBean> list) {
        // Any successful response ends the loading, refresh and load-more indicators, whether or
        // not it has rows.
        statusView.setCurrentStatus(Status.COMPLETE);
        refreshLayout.setRefreshing(false);
        recyclerView.finishLoadMore();
        // A non-empty page is appended, after a clear when it is page 1. An empty or null page
        // counts as the end of the data, so load-more is turned off and the current rows stay.
        if (list != null && list.size() > 0) {
            if (page == 1) {
                recomList.clear();
            }
            recomList.addAll(list);
            recyclerView.getAdapter().notifyDataSetChanged();
        } else {
            recyclerView.setHasMore(false);
        }
    }

    @Override
    public void onFailure(String msg) {
        ToastDialogs.showToastText(this, msg);
        refreshLayout.setRefreshing(false);
        recyclerView.finishLoadMore();
        // Undoes the increment from onLoadMore, so the next load-more asks for the same page
        // again; page 1 is never decremented.
        if (page > 1) {
            page--;
        }
        // The error screen replaces the list only when nothing has been loaded yet; otherwise the
        // toast is the only feedback.
        if (recomList == null || recomList.size() <= 0) {
            statusView.setCurrentStatus(Status.ERROR);
        }
    }

    @Override
    public void showMessage(String msg) {
        ToastDialogs.showToastText(MoreRecomActivity.this, msg);
    }

    @Override
    public void showLoading() {

    }

    @Override
    public void hideLoading() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // presenter stays null if handleIntent never ran.
        if (presenter != null) {
            presenter.dispose();
        }
        ImageLoader.getInstance().clearMemory2(this);
        EventBus.getDefault().unregister(this);
        // Disposes requests tagged with this activity's hashCode: the presenter's page loads and
        // the adapter's follow and unfollow requests.
        DisposableManager.getInstance().dispose(hashCode());
    }
}
