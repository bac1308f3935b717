/*
 * Shows a paged, pull-to-refresh list of recommended users with a follow button on each row,
 * driven by RecommendUserPresenter through the RecommendUserView callbacks. initView builds the
 * list, with one header row placed above the adapter by HeaderAndFooterWrapper, and sets up the
 * status view; initData wires the follow, load-more, retry and refresh listeners; lazyInit sends
 * the first page request. Results come back as onUsersLoaded, showLoading (failed request) or
 * hideLoading (empty page). Follow changes arrive either from the presenter or as CHANGE_FOLLOW
 * events on EventBus, and both go through applyFollowState.
 */
package com.velrivex.common.msg.recommend;

import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.SimpleItemAnimator;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import app.res2.LayoutRes;
import app.res2.values.R2;
import app.res2.ViewIds;

import com.velrivex.common.base.BaseFragment;
import com.velrivex.common.bean.UserInfo;
import com.velrivex.common.event.EventMessage;
import com.velrivex.common.loader.ActivityLoader;
import com.velrivex.common.minepage.WrapperLinearLayoutManager;
import com.velrivex.common.msg.recommend.mvp.RecommendUserPresenter;
import com.velrivex.common.msg.recommend.mvp.RecommendUserView;
import com.velrivex.common.msg.recommend.adapter.RecommendUserAdapter;
import com.velrivex.common.notice.NoticeManager;
import com.velrivex.ctrls.HeaderAndFooterWrapper;
import com.velrivex.ctrls.LoadMoreRecyclerView;
import com.velrivex.ctrls.baserecyclerviewadapter.BaseRecyclerAdapter;
import com.velrivex.ctrls.pulluptorefresh.PullRefreshLayout;
import com.velrivex.ctrls.statusview.Status;
import com.velrivex.ctrls.statusview.StatusParams;
import com.velrivex.ctrls.statusview.StatusView;
import com.velrivex.framework.EventId;
import com.velrivex.utils.CommonUtils;
import com.velrivex.utils.ToastDialogs;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class RecommendUserFragment extends BaseFragment implements RecommendUserView {

    @BindView(R2.id.load_more_recycler_view)
    LoadMoreRecyclerView mLoadMoreRecyclerView;
    @BindView(R2.id.pull_refresh_layout)
    PullRefreshLayout mPullRefreshLayout;
    @BindView(R2.id.status_view)
    StatusView mStatusView;
    @BindView(R2.id.base_relative_layout)
    RelativeLayout mBaseRelativeLayout;

    private RecommendUserAdapter adapter;
    /**
     * Backing list handed to the adapter; it is edited in place and never reassigned, and every
     * edit is followed by a notify on the wrapper adapter.
     */
    private List<UserInfo> users = new ArrayList<>();
    private Unbinder unbinder;
    private RecommendUserPresenter presenter;

    /**
     * Page last requested: it starts at 1, is bumped before each load-more request and is reset to
     * 1 on refresh. onUsersLoaded reads it to choose between replacing and merging.
     */
    private int currentPage = 1;

    private View headerView;
    private TextView privacySwitchView;

    /**
     * The row's cached state picks the request: "both" or "follow" is treated as already followed,
     * so the tap unfollows. Any other value, including null, sends a follow.
     */
    private void toggleFollow(UserInfo user) {
        if ("both".equals(user.follow_state) || "follow".equals(user.follow_state)) {
            presenter.unfollowUser(user.user_id);
        } else {
            presenter.followUser(user.user_id);
        }
    }

    /**
     * Merges the reported state with the row's existing state instead of overwriting it. A "none"
     * or "fans" report on a "both" row becomes "fans", and any other report (e.g. "follow") on a
     * "fans" row becomes "both". Every other combination stores the report as is. Only the first
     * row with a matching id changes; empty arguments and unknown ids do nothing.
     */
    private void applyFollowState(String userId, String newFollowState) {
        if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(newFollowState)) {
            return;
        }
        for (int i = 0; i < users.size(); i++) {
            if (userId.equals(users.get(i).user_id)) {
                String currentFollowState = newFollowState;
                if ("none".equals(currentFollowState) || "fans".equals(currentFollowState)) {
                    if ("both".equals(users.get(i).follow_state)) {
                        currentFollowState = "fans";
                    }
                } else if ("fans".equals(users.get(i).follow_state)) {
                    currentFollowState = "both";
                }
                users.get(i).follow_state = currentFollowState;
                // Adds one because the wrapper puts its single header at position 0, so list index
                // 0 is wrapper row 1.
                mLoadMoreRecyclerView.getAdapter().notifyItemChanged(i + 1); // 使用 getAdapter() 获取 wrapper 的 item 位置
                break;
            }
        }
    }

    public static RecommendUserFragment newInstance() {
        Bundle args = new Bundle();
        RecommendUserFragment fragment = new RecommendUserFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Opens the activity registered under that id with an empty parameter map. updateDrawState
     * does not call super, so the default underline and link colour are not applied; only the
     * fixed ARGB colour is set.
     */
    class UnhideSettingSpan extends ClickableSpan {
        @Override
        public void onClick(@NonNull View widget) {
            HashMap data = new HashMap<>();
            ActivityLoader.startActivity(attachedContext, "1280308", data);
        }

        @Override
        public void updateDrawState(@NonNull TextPaint ds) {
            ds.setColor(0xFF007AFF);
        }
    }

    @Override
    protected Object getLayout() {
        return LayoutRes.layout_common;
    }


    @Override
    public void onFollowStateChanged(String userId, String newFollowState) {
        applyFollowState(userId, newFollowState);
    }

    /**
     * Makes the first occurrence of the fixed phrase in the header text clickable. The movement
     * method is set before the lookup, so it stays installed even when the phrase is missing and
     * the method returns early. This must run after privacySwitchView has been found in the
     * header.
     */
    private void setupPrivacyLink() {
        String text = privacySwitchView.getText().toString();
        SpannableStringBuilder spannable = new SpannableStringBuilder(text);
        privacySwitchView.setMovementMethod(LinkMovementMethod.getInstance());
        int startIndex = text.indexOf("去设置取消隐藏");
        if (startIndex < 0) {
            return;
        }
        int endIndex = startIndex + "去设置取消隐藏".length();
        spannable.setSpan(new UnhideSettingSpan(), startIndex, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        privacySwitchView.setText(spannable);
    }

    /**
     * ButterKnife must bind before any bound field is touched. The status view starts in LOADING
     * and uses the refresh layout as its data view.
     */
    @Override
    protected void initView(View view) {
        EventBus.getDefault().register(this);
        unbinder = ButterKnife.bind(this, view);

        mBaseRelativeLayout.setPadding(0, 0, 0, CommonUtils.scaleByDensity(100));

        presenter = new RecommendUserPresenter(attachedContext);
        presenter.setLoadingView(this);
        LinearLayoutManager layoutManager = new WrapperLinearLayoutManager(attachedContext);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mLoadMoreRecyclerView.setLayoutManager(layoutManager);
        // Turns off change animations so that notifyItemChanged after a follow toggle redraws the
        // row without the default cross-fade.
        if (mLoadMoreRecyclerView.getItemAnimator() instanceof SimpleItemAnimator) {
            ((SimpleItemAnimator) mLoadMoreRecyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        }
        adapter = new RecommendUserAdapter(this, users);
        headerView = LayoutInflater.from(attachedContext).inflate(LayoutRes.header_recommend_user, null);
        HeaderAndFooterWrapper wrapper = new HeaderAndFooterWrapper(adapter);
        wrapper.addHeaderView(headerView);
        privacySwitchView = (TextView) headerView.findViewById(ViewIds.privacy_switch_tv);
        setupPrivacyLink();
        // The header text shows only while NoticeManager reports idle. onResume repeats this
        // check, so the header follows any change made while the fragment was paused.
        privacySwitchView.setVisibility(NoticeManager.getInstance().isIdle() ? View.VISIBLE : View.GONE);
        mLoadMoreRecyclerView.setAdapter(wrapper);
        mStatusView.setDataView(mPullRefreshLayout);
        StatusParams errorParams = mStatusView.getErrorParams();
        errorParams.setCentered(true);
        mStatusView.setErrorView(errorParams);
        StatusParams loadingParams = mStatusView.getLoadingParams();
        loadingParams.setCentered(true);
        mStatusView.setLoadingView(loadingParams);
        mStatusView.setCurrentStatus(Status.LOADING);
    }

    @Override
    protected void initData() {
        adapter.setFollowClickListener(new RecommendUserAdapter.FollowClickListener() {
            @Override
            public void onFollowClick(UserInfo user, int position) {
                toggleFollow(user);
            }
        });

        mLoadMoreRecyclerView.setOnLoadMoreListener(new LoadMoreRecyclerView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // The page is advanced before the request. A failed request leaves it advanced, so
                // a retry from the error view asks for that same page.
                currentPage = currentPage + 1;
                presenter.loadRecommendUsers(currentPage);
            }
        });

        mStatusView.setOnErrorClickListener(new StatusView.ErrorClickListener() {
            @Override
            public void onRetry() {
                presenter.loadRecommendUsers(currentPage);
            }
        });

        mPullRefreshLayout.setOnRefreshListener(new PullRefreshLayout.OnRefreshListener() {
            @Override
            public void onPull(float percent) {

            }

            @Override
            public void onRefresh() {
                // Re-enables load-more, which hideLoading may have switched off, and resets to
                // page 1 so that onUsersLoaded replaces the list instead of merging into it.
                mLoadMoreRecyclerView.setHasMore(true);
                mLoadMoreRecyclerView.setLoading(true);
                currentPage = 1;
                presenter.loadRecommendUsers(currentPage);
            }
        });
    }

    @Override
    public void showMessage(String msg) {
        ToastDialogs.showToastText(getContext(), msg);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
        presenter.dispose();
        EventBus.getDefault().unregister(this);
        BaseRecyclerAdapter.releaseHolders(mLoadMoreRecyclerView);
    }

    /**
     * Delivered on the main thread. args[0] must be the user id and args[1] the new state, both
     * Strings; an event with fewer than two args is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventMessage event) {
        if (event == null) {
            return;
        }
        EventId eventId = event.getEventId();
        Object[] args = event.getArgs();
        if (eventId == EventId.CHANGE_FOLLOW && args != null && args.length >= 2) {
            applyFollowState((String) args[0], (String) args[1]);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        privacySwitchView.setVisibility(NoticeManager.getInstance().isIdle() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void lazyInit(@Nullable Bundle savedInstanceState) {
        super.lazyInit(savedInstanceState);
        // currentPage is 1 here unless a load-more has already run.
        presenter.loadRecommendUsers(currentPage);
    }

    @Override
    public void onUsersLoaded(List<UserInfo> newUsers) {
        mPullRefreshLayout.setRefreshing(false);
        mLoadMoreRecyclerView.stopLoadMore();
        mStatusView.setCurrentStatus(Status.COMPLETE);
        if (newUsers != null && newUsers.size() > 0) {
            if (currentPage == 1) {
                users.clear();
                users.addAll(newUsers);
            } else {
                CommonUtils.mergeUnique(users, newUsers);
            }
            mLoadMoreRecyclerView.getAdapter().notifyDataSetChanged();
        }
    }

    @Override
    public void showLoading() {
        // The presenter calls this after a failed page request. With no rows loaded, the
        // full-screen error view with retry appears; otherwise the loaded rows stay and the footer
        // shows the failure text.
        mPullRefreshLayout.setRefreshing(false);
        mLoadMoreRecyclerView.stopLoadMore();
        if (users.isEmpty()) {
            mStatusView.setCurrentStatus(Status.ERROR);
        } else {
            mStatusView.setCurrentStatus(Status.COMPLETE);
            mLoadMoreRecyclerView.setFooterErrorText("加载失败");
        }
    }

    @Override
    public void hideLoading() {
        // The presenter calls this when a page comes back empty. It stops further load-more and
        // shows the end-of-list footer, leaving the existing rows in place.
        mPullRefreshLayout.setRefreshing(false);
        mStatusView.setCurrentStatus(Status.COMPLETE);
        mLoadMoreRecyclerView.stopLoadMore();
        mLoadMoreRecyclerView.setHasMore(false);
        mLoadMoreRecyclerView.setFooterNoMoreText("底都被你看光了，明天再来吧～");
    }
}
