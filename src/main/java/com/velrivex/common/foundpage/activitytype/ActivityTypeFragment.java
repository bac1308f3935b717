/*
 * Activity tab page: a pull-to-refresh, load-more list of opus items topped by
 * ActivityFragmentHeadView, driven by a presenter that initView creates and registers this
 * fragment with as its view. Each result callback updates the header with setData, converts the
 * response's activity list with CommonUtils.parseOpusList into opusList, which the adapter wraps,
 * and then notifies the header wrapper. The page field holds the next page to request and is
 * advanced or reset by those callbacks; hideLoading turns load-more off once a page comes back
 * empty. initData uses the views, presenter and header that initView creates, so it must run after
 * it.
 */
package com.velrivex.common.foundpage.activitytype;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;

import app.res2.LayoutRes;
import app.res2.ViewIds;

import com.velrivex.common.base.BaseFragment;
import com.velrivex.common.bean.ActivityListData;
import com.velrivex.common.bean.OpusListInfo;
import com.velrivex.common.bean.ShareInfo;
import com.velrivex.common.event.EventMessage;
import com.velrivex.common.foundpage.activitytype.mvp.ActivityTypePresenter;
import com.velrivex.common.foundpage.activitytype.mvp.ActivityTypePresenterImpl;
import com.velrivex.common.foundpage.activitytype.mvp.ActivityTypeView;
import com.velrivex.common.foundpage.foundtype.FoundTypeFragment;
import com.velrivex.common.listener.VarargsClickListener;
import com.velrivex.common.minepage.WrapperLinearLayoutManager;
import com.velrivex.common.share.SharePopup;
import com.velrivex.common.topicpage.ListItemDecoration;
import com.velrivex.common.topicpage.adapter.OpusListAdapter;
import com.velrivex.ctrls.HeaderAndFooterWrapper;
import com.velrivex.ctrls.LoadMoreRecyclerView;
import com.velrivex.ctrls.pulluptorefresh.PullRefreshLayout;
import com.velrivex.utils.CommonUtils;
import com.velrivex.utils.ToastDialogs;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ActivityTypeFragment extends BaseFragment implements ActivityTypeView {

    private PullRefreshLayout refreshLayout;
    private LoadMoreRecyclerView recyclerView;
    private HeaderAndFooterWrapper headerWrapper;
    private ListItemDecoration itemDecoration;
    private WrapperLinearLayoutManager layoutManager;
    private ActivityFragmentHeadView headView;

    private ActivityTypePresenter presenter;

    private OpusListAdapter adapter;
    private List<OpusListInfo> opusList = new ArrayList<>();

    /**
     * Next page number to request: 1 before any result, set to 2 by showInitialData and
     * incremented by showMoreData.
     */
    private int page = 1;
    /**
     * True until the first showMoreData, which then replaces rather than appends to whatever
     * opusList holds.
     */
    private boolean firstLoad = true;

    public static ActivityTypeFragment newInstance() {
        Bundle args = new Bundle();
        ActivityTypeFragment fragment = new ActivityTypeFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void lazyInit(@Nullable Bundle savedInstanceState) {
        super.lazyInit(savedInstanceState);

        // Skipped if initView has not yet created the presenter.
        if (presenter != null) {
            presenter.refresh();
        }
    }

    @Override
    protected Object getLayout() {
        return LayoutRes.fragment_list_layout;
    }

    @Override
    protected void initView(View rootView) {
        presenter = new ActivityTypePresenterImpl(getContext());
        presenter.setLoadingView(this);

        EventBus.getDefault().register(this);

        refreshLayout = (PullRefreshLayout) rootView.findViewById(ViewIds.fragment_list_refresh_layout);
        refreshLayout.setNotPullDownRefresh(false);

        recyclerView = (LoadMoreRecyclerView) rootView.findViewById(ViewIds.fragment_list_recycler_view);

        itemDecoration = new ListItemDecoration(CommonUtils.scaleByDensity(24), 1);
        itemDecoration.setGridMode(true);
        recyclerView.addItemDecoration(itemDecoration);
        recyclerView.setItemAnimator(null);

        layoutManager = new WrapperLinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);

        // The fragment's hashCode serves as a page id, passed to the adapter and again as the
        // page_id extra parameter.
        adapter = new OpusListAdapter(getContext(), opusList, hashCode());

        HashMap<String, String> map = new HashMap<>();
        map.put("page_id", String.valueOf(hashCode()));
        adapter.setExtraParams(map);

        // The wrapper shows headView above the opus items; it becomes the recycler's adapter, so
        // getAdapter() in the callbacks returns the wrapper.
        headerWrapper = new HeaderAndFooterWrapper(adapter);

        headView = new ActivityFragmentHeadView(getContext());

        headerWrapper.addHeaderView(headView);

        recyclerView.setAdapter(headerWrapper);
    }

    @Override
    public void showInitialData(ActivityListData activityData) {
        refreshLayout.setRefreshing(false);

        // Re-enables load-more, since an earlier empty page may have turned it off through
        // hideLoading.
        recyclerView.setHasMore(true);
        // The first page is shown, so the next page to request is the second one.
        page = 2;

        headView.setData(activityData);

        // A first-page result replaces the list.
        opusList.clear();

        List<OpusListInfo> list = CommonUtils.parseOpusList(activityData.activity.list);
        opusList.addAll(list);
        recyclerView.getAdapter().notifyDataSetChanged();
    }

    @Override
    public void showMoreData(ActivityListData moreResult) {
        recyclerView.finishLoadMore();
        // page advances before the empty check, so an empty page still counts: after an empty page
        // 3, page is 4 and load-more is off.
        page++;

        if (firstLoad) {
            firstLoad = false;
            headView.setData(moreResult);
            opusList.clear();
        }

        if (moreResult.activity.list.size() <= 0) {
            // 没有数据
            hideLoading();
            return;
        }

        List<OpusListInfo> list = CommonUtils.parseOpusList(moreResult.activity.list);
        opusList.addAll(list);
        recyclerView.getAdapter().notifyDataSetChanged();
    }

    @Override
    public void showRefreshData(ActivityListData refreshResult) {
        // A null result skips the list update but still requests the page below.
        if (refreshResult != null) {
            headView.setData(refreshResult);

            List<OpusListInfo> list = CommonUtils.parseOpusList(refreshResult.activity.list);
            // Appends without clearing; the first showMoreData clears the list while firstLoad is
            // still true.
            opusList.addAll(list);
            recyclerView.getAdapter().notifyDataSetChanged();
        }

        // Requests page 1 when no other callback has changed page yet.
        presenter.loadPage(page);
    }

    @Override
    protected void initData() {
        refreshLayout.setOnRefreshListener(new PullRefreshLayout.OnRefreshListener() {
            @Override
            public void onPull(float percent) {

            }

            @Override
            public void onRefresh() {
                presenter.loadFirstPage();
            }
        });

        recyclerView.setOnLoadMoreListener(() -> {
            // No load-more request while the list is empty, leaving the first page to refresh.
            if (opusList.size() <= 0) {
                return;
            } else {
                presenter.loadPage(page);
            }
        });

        headView.setOnShareClickListener(new VarargsClickListener() {
            @Override
            public void onClick(View v, Object... args) {
                // The header passes the item's share_detail as args[0]; a different first argument
                // would fail this cast.
                ShareInfo shareDetail = (ShareInfo) args[0];

                SharePopup sharePopup = new SharePopup(getContext());
                sharePopup.setShareInfo(shareDetail);
                sharePopup.show(getView());
            }
        });
    }

    @Override
    public void showMessage(String text) {
        ToastDialogs.showToastText(getContext(), text);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with initView: disposes the presenter and unregisters the EventBus subscriber
        // registered there.
        presenter.dispose();

        EventBus.getDefault().unregister(this);
    }

    /**
     * 事件回调
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventMessage meme) {
        com.velrivex.framework.EventId what = meme.getEventId();
        Object[] args = meme.getArgs();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getUserVisibleHint() && getParentFragment() instanceof FoundTypeFragment) {
            boolean hidden = getParentFragment().isHidden();
        }
    }

    @Override
    public void showLoading() {
        // Ends both the pull-to-refresh spinner and the load-more footer.
        refreshLayout.setRefreshing(false);
        recyclerView.finishLoadMore();
    }

    @Override
    public void hideLoading() {
        // Stops further load-more calls until showInitialData sets hasMore again.
        recyclerView.setHasMore(false);
    }

}
