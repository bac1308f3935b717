/*
 * Shows the message page's activity feed as a paged, pull-to-refresh list driven by
 * DynamicPresenter, which calls back through the DynamicView methods. initView binds the views,
 * wires the adapter to the shared items list and requests page 1. showDynamicList formats each
 * batch in prepareItems, appends it, inserts day group headers and advances page. Pull-to-refresh
 * resets page and the header flags, while load-more and error retry request the current page
 * again. Follow changes patch the affected cell in place and post an event bus message rather than
 * reloading.
 */
package com.velrivex.common.msg.dynamic;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import app.res2.LayoutRes;
import app.res2.ViewIds;

import com.velrivex.common.base.BaseFragment;
import com.velrivex.common.bean.news.DynamicBean;
import com.velrivex.common.event.EventMessage;
import com.velrivex.common.meetpage.select.HorizontalRecyclerView;
import com.velrivex.common.minepage.WrapperLinearLayoutManager;
import com.velrivex.common.msg.MsgFragment;
import com.velrivex.common.msg.dynamic.presenter.DynamicPresenter;
import com.velrivex.common.msg.dynamic.presenter.DynamicView;
import com.velrivex.common.msg.dynamic.adapter.DynamicAdapter;
import com.velrivex.ctrls.LoadMoreRecyclerView;
import com.velrivex.ctrls.baserecyclerviewadapter.BaseRecyclerAdapter;
import com.velrivex.ctrls.pulluptorefresh.PullRefreshLayout;
import com.velrivex.ctrls.statusview.Status;
import com.velrivex.ctrls.statusview.StatusView;
import com.velrivex.ctrls.statusview.StatusParams;
import com.velrivex.framework.EventId;
import com.velrivex.utils.CommonUtils;
import com.velrivex.utils.ToastDialogs;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 消息页中的动态列表
 */
public class DynamicFragment extends BaseFragment implements DynamicView {


    @BindView(3007)
    LoadMoreRecyclerView mLoadMoreRecyclerView;
    @BindView(3237)
    PullRefreshLayout mPullRefreshLayout;
    @BindView(3463)
    StatusView mStatusView;
    @BindView(2459)
    RelativeLayout mBaseRelativeLayout;

    /**
     * One flag each for the "今天", "昨天" and "这周" group headers (indices 0, 1, 2); a set flag stops
     * that header being inserted again until a refresh replaces the array.
     */
    private boolean[] groupTitleAdded = new boolean[3];


    /**
     * The adapter is given this same list instance, so it must be changed in place and never
     * reassigned, with the adapter notified afterwards.
     */
    private List<DynamicBean.ListBean> items = new ArrayList<>();
    private DynamicPresenter presenter;
    private DynamicAdapter adapter;
    private Unbinder unbinder;

    /**
     * Next page to request; reset to 1 by refresh and incremented only after a non-empty batch
     * arrives.
     */
    private int page = 1;

    /**
     * Builds each row's mix title from up to three nicknames, each cut to 5 characters plus "..."
     * and joined by "、". More than three users appends "等" and the total, so names A, B, C with 5
     * users give "A、B、C等5位用户". Rows with no users get no title. It then appends the batch and
     * inserts header rows before the first row whose time text matches each unset flag.
     */
    private void prepareItems(List<DynamicBean.ListBean> list) {
        try {
            int size;
            for (int i = 0; i < list.size(); i++) {
                size = list.get(i).getUser_info().size();
                if (size == 1) {
                    String nickname = list.get(i).getUser_info().get(0).nickname;
                    if (nickname.length() > 5) {
                        nickname = nickname.substring(0, 5) + "...";
                    }
                    list.get(i).setMix_title(nickname);
                } else if (size == 2) {
                    StringBuilder temp = new StringBuilder();
                    String nickname0 = list.get(i).getUser_info().get(0).nickname;
                    if (nickname0.length() > 5) {
                        nickname0 = nickname0.substring(0, 5) + "...";
                    }
                    String nickname1 = list.get(i).getUser_info().get(1).nickname;
                    if (nickname1.length() > 5) {
                        nickname1 = nickname1.substring(0, 5) + "...";
                    }
                    temp.append(nickname0).append("、").append(nickname1);
                    list.get(i).setMix_title(temp.toString());
                } else if (size == 3) {
                    StringBuilder temp = new StringBuilder();
                    String nickname0 = list.get(i).getUser_info().get(0).nickname;
                    if (nickname0.length() > 5) {
                        nickname0 = nickname0.substring(0, 5) + "...";
                    }
                    String nickname1 = list.get(i).getUser_info().get(1).nickname;
                    if (nickname1.length() > 5) {
                        nickname1 = nickname1.substring(0, 5) + "...";
                    }
                    String nickname2 = list.get(i).getUser_info().get(2).nickname;
                    if (nickname2.length() > 5) {
                        nickname2 = nickname2.substring(0, 5) + "...";
                    }
                    temp.append(nickname0).append("、").append(nickname1).append("、").append(nickname2);
                    list.get(i).setMix_title(temp.toString());
                } else if (size > 3) {
                    StringBuilder temp = new StringBuilder();
                    String nickname0 = list.get(i).getUser_info().get(0).nickname;
                    if (nickname0.length() > 5) {
                        nickname0 = nickname0.substring(0, 5) + "...";
                    }
                    String nickname1 = list.get(i).getUser_info().get(1).nickname;
                    if (nickname1.length() > 5) {
                        nickname1 = nickname1.substring(0, 5) + "...";
                    }
                    String nickname2 = list.get(i).getUser_info().get(2).nickname;
                    if (nickname2.length() > 5) {
                        nickname2 = nickname2.substring(0, 5) + "...";
                    }
                    temp.append(nickname0).append("、").append(nickname1).append("、").append(nickname2).append("等").append(size).append("位用户");
                    list.get(i).setMix_title(temp.toString());
                }
            }
            // Reached only if every row was formatted; an exception while building titles leaves
            // the whole batch out of items.
            items.addAll(list);
            // Scans all of items, earlier pages included, and stops once all three headers exist.
            // Inserting at i shifts the matched row to i+1, so the next pass sees that row again
            // with its flag already set.
            for (int i = 0; i < items.size(); i++) {
                if (groupTitleAdded[0] && groupTitleAdded[1] && groupTitleAdded[2]) {
                    break;
                } else {
                    if (!groupTitleAdded[0] && items.get(i).getTime_doc().contains("今天")) {
                        items.add(i, new DynamicBean.ListBean().setGroup_title("今天"));
                        groupTitleAdded[0] = true;
                    } else if (!groupTitleAdded[1] && items.get(i).getTime_doc().contains("昨天")) {
                        items.add(i, new DynamicBean.ListBean().setGroup_title("昨天"));
                        groupTitleAdded[1] = true;
                    } else if (!groupTitleAdded[2] && items.get(i).getTime_doc().contains("这周")) {
                        items.add(i, new DynamicBean.ListBean().setGroup_title("这周"));
                        groupTitleAdded[2] = true;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected Object getLayout() {
        return LayoutRes.layout_common;
    }

    /**
     * The arguments bundle is empty; the fragment takes no parameters.
     */
    public static DynamicFragment newInstance() {
        Bundle args = new Bundle();
        DynamicFragment fragment = new DynamicFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initView(View view) {
        // Binding must come first because every later step uses the bound views; the presenter
        // gets this view before the first load so its callbacks have a target.
        unbinder = ButterKnife.bind(this, view);
        mBaseRelativeLayout.setPadding(0, 0, 0, CommonUtils.scaleByDensity(100));
        presenter = new DynamicPresenter(attachedContext);
        presenter.setLoadingView(this);
        LinearLayoutManager linearLayoutManager = new WrapperLinearLayoutManager(attachedContext);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mLoadMoreRecyclerView.setLayoutManager(linearLayoutManager);
        RecyclerView.ItemAnimator animator = mLoadMoreRecyclerView.getItemAnimator();
        // With change animations off, notifyItemChanged redraws a row in place instead of
        // cross-fading old and new content.
        if (animator instanceof SimpleItemAnimator) {
            ((SimpleItemAnimator) mLoadMoreRecyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        }
        adapter = new DynamicAdapter(this, items, presenter);
        mLoadMoreRecyclerView.setAdapter(adapter);
        // The status view switches between the refresh layout, a centered loading view and a
        // centered error view; it starts in LOADING until the first callback.
        mStatusView.setDataView(mPullRefreshLayout);
        StatusParams errorParams = mStatusView.getErrorParams();
        errorParams.setCentered(true);
        mStatusView.setErrorView(errorParams);
        StatusParams loadingParams = mStatusView.getLoadingParams();
        loadingParams.setCentered(true);
        mStatusView.setLoadingView(loadingParams);
        mStatusView.setCurrentStatus(Status.LOADING);


        presenter.loadDynamicList(page);
    }

    /**
     * 关注或者取消关注变化回调
     */
    @Override
    public void onFollowStateChanged(final String targetId, final String byname, int index, final int indexHorizontal) {
        // Broadcasts the new state, then updates the cached friend entry and its fans_count.
        // "none" or "fans" counts as unfollow and decrements, anything else increments. The count
        // is written back only if it stays at or above 0 on unfollow or reaches at least 1 on
        // follow, so "3" becomes "2" on unfollow while "0" stays "0".
        EventBus.getDefault().post(new EventMessage(EventId.CHANGE_FOLLOW, targetId, byname));

        items.get(index).getFriend_info().get(indexHorizontal).follow_state = byname;
        // Integer.MIN_VALUE marks an unparseable fans_count. On unfollow the short-circuit skips
        // the decrement, and on follow ++ leaves it negative, so nothing is written back either
        // way.
        int fanNum = Integer.MIN_VALUE;
        try {
            fanNum = Integer.valueOf(items.get(index).getFriend_info().get(indexHorizontal).fans_count);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        boolean changeFollow = true;
        if ("none".equals(byname) || "fans".equals(byname)) {
            // 取关
            if (fanNum != Integer.MIN_VALUE && --fanNum >= 0) {
                changeFollow = true;
            } else {
                changeFollow = false;
            }
        } else {
            // 关注
            if (++fanNum >= 1) {
                changeFollow = true;
            } else {
                changeFollow = false;
            }
        }
        if (changeFollow) {
            items.get(index).getFriend_info().get(indexHorizontal).fans_count = String.valueOf(fanNum);
        }
        // Only a row that is currently laid out returns a view; an off-screen row shows the
        // updated bean when it is next bound.
        View child = mLoadMoreRecyclerView.getLayoutManager().findViewByPosition(index);
        if (child != null) {
            View childHorizontal = child.findViewById(ViewIds.horizontal_recycler_view);
            if (childHorizontal instanceof HorizontalRecyclerView) {
                final HorizontalRecyclerView horizontalRecyclerView = (HorizontalRecyclerView) childHorizontal;
                horizontalRecyclerView.getAdapter().notifyItemChanged(indexHorizontal);
                // Posted so the scroll runs after the change is queued, bringing the next card
                // (indexHorizontal + 1) into view.
                horizontalRecyclerView.post(new Runnable() {
                    @Override
                    public void run() {
                        if (horizontalRecyclerView != null) {
                            horizontalRecyclerView.smoothScrollToPosition(indexHorizontal + 1);
                        }
                    }
                });
            }
        }
    }

    @Override
    protected void initData() {
        mPullRefreshLayout.setOnRefreshListener(new PullRefreshLayout.OnRefreshListener() {
            @Override
            public void onPull(float percent) {

            }

            @Override
            public void onRefresh() {
                // 刷新
                groupTitleAdded = new boolean[3];
                // After the header flags are replaced, load-more is re-enabled and page returns to
                // 1, so showDynamicList clears items before appending the new first page.
                mLoadMoreRecyclerView.setHasMore(true);
                mLoadMoreRecyclerView.setLoading(true);
                page = 1;
                presenter.loadDynamicList(page);
                // A refresh also clears the dynamic red dot, but only when the parent is a
                // MsgFragment.
                if (getParentFragment() instanceof MsgFragment) {
                    ((MsgFragment) getParentFragment()).clearDynamicRedDot();
                }
            }
        });

        // Load-more and retry both reuse page, which already points past the last batch received,
        // so they fetch the next page or repeat the one that failed.
        mLoadMoreRecyclerView.setOnLoadMoreListener(new LoadMoreRecyclerView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // 加载下一页
                presenter.loadDynamicList(page);
            }
        });

        mStatusView.setOnErrorClickListener(new StatusView.ErrorClickListener() {
            @Override
            public void onRetry() {
                presenter.loadDynamicList(page);
            }
        });
    }

    @Override
    public void showMessage(String msg) {
        ToastDialogs.showToastText(getContext(), msg);
    }

    @Override
    public void hideLoading() {
        // With nothing loaded, the parent MsgFragment switches tabs with setupTabs(2) and shows
        // its recommend guide. Otherwise the list is finalized with load-more off and the
        // end-of-feed footer text.
        if (items == null || items.isEmpty()) {
            if (getParentFragment() instanceof MsgFragment) {
                ((MsgFragment) getParentFragment()).setupTabs(2);
                ((MsgFragment) getParentFragment()).showRecommendGuide();
            }
        } else {
            mStatusView.setCurrentStatus(Status.COMPLETE);
            mPullRefreshLayout.setRefreshing(false);
            mLoadMoreRecyclerView.finishLoadMore();
            mLoadMoreRecyclerView.setHasMore(false);
            mLoadMoreRecyclerView.setFooterNoMoreText("底都被你看光了，明天再来吧～");
        }
    }

    @Override
    public void showLoading() {
        // Stops both spinners and reports a failed load: the full error view when the list is
        // empty, otherwise the list stays and the footer shows an error.
        mPullRefreshLayout.setRefreshing(false);
        mLoadMoreRecyclerView.finishLoadMore();
        if (items.isEmpty()) {
            mStatusView.setCurrentStatus(Status.ERROR);
        } else {
            mStatusView.setCurrentStatus(Status.COMPLETE);
            mLoadMoreRecyclerView.setFooterErrorText("加载失败");
        }
    }

    @Override
    public void showDynamicList(List<DynamicBean.ListBean> listBeanList) {
        // Spinners stop and the status completes even for an empty batch, which returns early
        // without advancing page.
        mPullRefreshLayout.setRefreshing(false);
        mLoadMoreRecyclerView.finishLoadMore();
        mStatusView.setCurrentStatus(Status.COMPLETE);
        if (listBeanList == null || listBeanList.isEmpty()) {
            return;
        }
        // Page 1 replaces the list; later pages append.
        if (page == 1) {
            items.clear();
        }
        prepareItems(listBeanList);
        page++;
        // Posted, so the adapter refresh runs on a later main-thread pass instead of inside this
        // callback.
        mLoadMoreRecyclerView.post(new Runnable() {
            @Override
            public void run() {
                mLoadMoreRecyclerView.getAdapter().notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onInvisibleCallback() {
        // Scrolls back to the top and starts an automatic refresh; the null checks cover calls
        // made after the views are unbound.
        if (mLoadMoreRecyclerView != null) {
            try {
                mLoadMoreRecyclerView.scrollToPosition(0);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (mPullRefreshLayout != null) {
            mPullRefreshLayout.autoRefresh();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
        if (presenter != null) {
            presenter.dispose();
        }
        BaseRecyclerAdapter.releaseHolders(mLoadMoreRecyclerView);
    }
}
